package app.ui.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemBinding

/**
 * The binding root must be a LinearLayout, or construction throws ClassCastException.
 */
class BindingViewHolder3(binding: ItemBinding) : RecyclerView.ViewHolder(binding.root as LinearLayout) {
    val binding: ItemBinding

    init {
        this.binding = binding
    }
}
