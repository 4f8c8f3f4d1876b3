/*
 * Keeps a category item binding and passes its root, cast to ConstraintLayout, to the superclass.
 */
package app.ui.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import app.dispatch4.CategoryItemBinding

class IconViewHolder(
    val binding: CategoryItemBinding
) : androidx.recyclerview.widget.C0_2(binding.root as ConstraintLayout)
