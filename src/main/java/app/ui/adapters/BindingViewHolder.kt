/*
 * Holds a WidgetBinding for RecyclerView, using its root, cast to ConstraintLayout, as the item
 * view.
 */
package app.ui.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.WidgetBinding

class BindingViewHolder(binding: WidgetBinding) : RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
    val binding = binding
}
