package app.ui.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.shared.ItemBinding

/**
 * Holder for an ItemBinding whose root must be a LinearLayout, or construction throws
 * ClassCastException.
 */
class LinearRowHolder2(val binding: ItemBinding) : RecyclerView.ViewHolder(binding.root as LinearLayout)
