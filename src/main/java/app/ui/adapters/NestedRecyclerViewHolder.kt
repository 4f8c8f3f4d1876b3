/*
 * Holds the view binding for a row that contains a nested list.
 */
package app.ui.adapters

import androidx.recyclerview.widget.RecyclerView
import app.binding.ListContainerBinding

class NestedRecyclerViewHolder(val binding: ListContainerBinding) : RecyclerView.ViewHolder(binding.root)
