/*
 * Holds an ItemWidgetBinding for a RecyclerView row. The cast throws unless the binding's root is
 * a ConstraintLayout.
 */
package app.ui.adapters

import app.binding.ItemWidgetBinding
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

class ConstraintBindingHolder(val binding: ItemWidgetBinding) :
    RecyclerView.ViewHolder(binding.root as ConstraintLayout)
