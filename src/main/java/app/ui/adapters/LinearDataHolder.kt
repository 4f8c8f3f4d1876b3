package app.ui.adapters

import app.binding.WidgetRecyclerViewBinding
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds a WidgetRecyclerViewBinding for a row; the cast throws unless its root is a LinearLayout.
 */
class LinearDataHolder(val binding: WidgetRecyclerViewBinding) :
    RecyclerView.ViewHolder(binding.root as LinearLayout)
