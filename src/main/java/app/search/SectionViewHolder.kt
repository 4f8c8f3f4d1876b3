package app.search

import androidx.recyclerview.widget.RecyclerView
import app.binding.GifConverter

/**
 * Holds the bound category layout so bindViewHolder can reach titleView and recyclerView.
 */
class SectionViewHolder(val binding: GifConverter) : RecyclerView.ViewHolder(binding.root)
