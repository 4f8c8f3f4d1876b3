package app.ui.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.media.GifConverter

/**
 * binding.root must be a ConstraintLayout, or construction throws ClassCastException.
 */
class ConstraintLayoutHolder(
  private val binding: GifConverter
) : RecyclerView.ViewHolder(binding.root as ConstraintLayout)
