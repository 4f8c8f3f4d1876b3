/*
 * Row holder keeping a HeaderBinding, with its rootView as the item view.
 */
package app.ui.adapters

import androidx.recyclerview.widget.RecyclerView
import app.binding.HeaderBinding

class ContentViewHolder(val binding: HeaderBinding) : RecyclerView.ViewHolder(binding.rootView)
