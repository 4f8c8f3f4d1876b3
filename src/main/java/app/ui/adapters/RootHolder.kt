package app.ui.adapters

import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemBinding

/**
 * Unlike the other holders, this one passes the binding root through without casting it to a
 * layout type.
 */
class RootHolder(val binding: ItemBinding) : RecyclerView.ViewHolder(binding.root)
