/*
 * Keeps a widget design item binding for a RecyclerView row whose root is a ConstraintLayout.
 */
package app.search

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemWidgetDesignBinding

class BindingViewHolder(@JvmField val binding: ItemWidgetDesignBinding) :
    RecyclerView.ViewHolder(binding.root as ConstraintLayout)
