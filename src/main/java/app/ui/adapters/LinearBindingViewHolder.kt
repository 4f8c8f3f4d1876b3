package app.ui.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.shared.ItemBinding

// View holder whose root view is a LinearLayout
class LinearBindingViewHolder(val binding: ItemBinding) : RecyclerView.ViewHolder(binding.root as LinearLayout)
