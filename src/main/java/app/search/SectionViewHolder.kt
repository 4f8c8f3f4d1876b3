/*
 * Holds the category binding so SectionAdapter can reach its views.
 */
package app.search

import androidx.recyclerview.widget.RecyclerView
import app.binding.WidgetDesignCategoryBinding

class SectionViewHolder(val binding: WidgetDesignCategoryBinding) : RecyclerView.ViewHolder(binding.root)
