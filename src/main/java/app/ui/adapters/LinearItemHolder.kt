package app.ui.adapters

import app.rows.RowItemBinding
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds a RowItemBinding for a row rooted in a LinearLayout.
 */
class LinearItemHolder(val binding: RowItemBinding) :
    RecyclerView.ViewHolder(binding.root as LinearLayout)
