package app.ui.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemMultiTypeProfileBinding

/**
 * The binding root must be a ConstraintLayout, or construction throws ClassCastException.
 */
class PreviewBindingHolder(val binding: ItemMultiTypeProfileBinding) : RecyclerView.ViewHolder(binding.root as ConstraintLayout)
