package app.ui.adapters

import app.binding.common.WidgetAdapterBinding
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds a WidgetAdapterBinding for a row; the cast throws unless its root is a RelativeLayout.
 */
class RelativeBindingHolder(val binding: WidgetAdapterBinding) :
    RecyclerView.ViewHolder(binding.root as RelativeLayout)
