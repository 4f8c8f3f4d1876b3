package app.ui.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemBinding

/**
 * The binding root must be a LinearLayout, or this throws.
 */
class LinearItemHolder2(
    val binding: ItemBinding
) : RecyclerView.ViewHolder(binding.root as LinearLayout)
