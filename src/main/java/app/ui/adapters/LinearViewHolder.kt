package app.ui.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import binding.ItemBinding

/**
 * The binding's root must be a LinearLayout, or construction throws ClassCastException.
 */
class LinearViewHolder(val binding: ItemBinding) : RecyclerView.ViewHolder(binding.root as LinearLayout)
