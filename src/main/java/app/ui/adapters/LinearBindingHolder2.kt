package app.ui.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.rows.RowItemBinding

/**
 * Holder for a RowItemBinding whose root must be a LinearLayout, or construction throws
 * ClassCastException.
 */
class LinearBindingHolder2(val binding: RowItemBinding) : RecyclerView.ViewHolder(binding.root as LinearLayout)
