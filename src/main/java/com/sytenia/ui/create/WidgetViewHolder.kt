/*
 * Holds a RowSizeSelectorBinding so a RecyclerView row can reach its views.
 */
package com.sytenia.ui.create

import androidx.recyclerview.widget.RecyclerView
import app.binding.RowSizeSelectorBinding

class WidgetViewHolder(val binding: RowSizeSelectorBinding) : RecyclerView.ViewHolder(binding.root)
