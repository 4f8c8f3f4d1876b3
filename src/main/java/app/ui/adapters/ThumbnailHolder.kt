package app.ui.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.thumbnail.RthumbnailItemBinding

/**
 * binding.listeners must be a ConstraintLayout, otherwise construction throws ClassCastException.
 */
class ThumbnailHolder(val binding: RthumbnailItemBinding) : RecyclerView.ViewHolder(binding.listeners as ConstraintLayout)
