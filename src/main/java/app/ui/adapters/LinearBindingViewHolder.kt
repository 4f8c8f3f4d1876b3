package app.ui.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.rows.RowItemBinding

// View holder whose root view is a LinearLayout
class LinearBindingViewHolder(val binding: RowItemBinding) : RecyclerView.ViewHolder(binding.root as LinearLayout)
