package app.ui.adapters

import viewbinding.ItemBinding
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * The binding root must be a LinearLayout, or the cast throws while the holder is built.
 */
class LinearDataHolder(val binding: ItemBinding) :
    RecyclerView.ViewHolder(binding.root as LinearLayout)
