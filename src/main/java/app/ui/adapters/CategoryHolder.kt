/*
 * Keeps a category item binding for a recycler row; the binding root must be a ConstraintLayout.
 */
package app.ui.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.dispatch4.CategoryItemBinding

class CategoryHolder(val binding: CategoryItemBinding) : RecyclerView.ViewHolder(binding.root as ConstraintLayout)
