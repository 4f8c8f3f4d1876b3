package app.ui.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.clock.ClockDayWidgetBinding

/**
 * The binding root must be a ConstraintLayout, or the cast throws ClassCastException.
 */
class ConstraintHolder(val binding: ClockDayWidgetBinding) :
    RecyclerView.ViewHolder(binding.root as ConstraintLayout)
