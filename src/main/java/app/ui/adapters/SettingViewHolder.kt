/*
 * Holds a settings row's GuideBinding, whose root must be a ConstraintLayout.
 */
package app.ui.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import id.GuideBinding

class SettingViewHolder(
    val binding: GuideBinding
) : RecyclerView.ViewHolder(binding.root as ConstraintLayout)
