package app.ui.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.WidgetRecyclerViewBinding

/**
 * Holder for a WidgetRecyclerViewBinding whose root must be a LinearLayout, or construction throws
 * ClassCastException.
 */
class LinearRowHolder2(val binding: WidgetRecyclerViewBinding) : RecyclerView.ViewHolder(binding.root as LinearLayout)
