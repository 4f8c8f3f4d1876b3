package com.sytenia.ui.create

import androidx.recyclerview.widget.RecyclerView
import databinding.ItemBinding

/**
 * Keeps the binding so bind code reaches item views directly.
 */
class WidgetViewHolder(val binding: ItemBinding) : RecyclerView.ViewHolder(binding.root)
