package app.ui.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import binding.ItemBinding

class BannerViewHolder(val binding: ItemBinding) : RecyclerView.ViewHolder(binding.root as LinearLayout)
