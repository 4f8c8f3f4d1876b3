/*
 * Wraps a ConstraintItemBinding as a RecyclerView holder; the cast requires its root to be a
 * ConstraintLayout.
 */
package app.ui.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ConstraintItemBinding

class ConstraintHolder(val binding: ConstraintItemBinding) :
    RecyclerView.ViewHolder(binding.root as ConstraintLayout)
