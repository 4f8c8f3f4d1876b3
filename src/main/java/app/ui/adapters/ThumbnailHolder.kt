package app.ui.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.viewbinding.LayoutThumbnailBinding

/**
 * The holder's view is the thumbnail's root layout.
 */
class ThumbnailHolder(val binding: LayoutThumbnailBinding) : RecyclerView.ViewHolder(binding.rootLayout)
