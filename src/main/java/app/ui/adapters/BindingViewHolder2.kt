package app.ui.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemBinding

/**
 * The cast throws unless the binding's root view is a LinearLayout.
 */
class BindingViewHolder2(val binding: ItemBinding) :
    RecyclerView.ViewHolder(binding.root as LinearLayout)
