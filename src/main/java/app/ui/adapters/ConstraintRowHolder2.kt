/*
 * Wraps a constraint row binding as a view holder; the cast fails with ClassCastException unless
 * the root is a ConstraintLayout.
 */
package app.ui.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.dispatch4.ConstraintRowBinding

class ConstraintRowHolder2(val binding: ConstraintRowBinding) : RecyclerView.ViewHolder(binding.root as ConstraintLayout)
