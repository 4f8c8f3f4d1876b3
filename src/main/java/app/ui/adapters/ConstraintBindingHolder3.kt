/*
 * Holds a WidgetSlotBinding for a RecyclerView row; construction throws unless the binding's root
 * is a ConstraintLayout.
 */
package app.ui.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.widget.WidgetSlotBinding

class ConstraintBindingHolder3(
  val binding: WidgetSlotBinding
) : RecyclerView.ViewHolder(binding.root as ConstraintLayout)
