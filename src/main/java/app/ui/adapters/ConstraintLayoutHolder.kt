/*
 * Holds a WidgetAdapterBinding for a RecyclerView row; construction throws unless the binding's
 * root is a ConstraintLayout.
 */
package app.ui.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.common.WidgetAdapterBinding

class ConstraintLayoutHolder(
  val binding: WidgetAdapterBinding
) : RecyclerView.ViewHolder(binding.root as ConstraintLayout)
