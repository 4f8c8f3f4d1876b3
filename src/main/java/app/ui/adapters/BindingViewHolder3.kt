/*
 * A RecyclerView view holder that keeps a SectionHeaderBinding; the binding's root must be a
 * LinearLayout or the constructor's cast throws.
 */
package app.ui.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import databinding.SectionHeaderBinding

class BindingViewHolder3(binding: SectionHeaderBinding) : RecyclerView.ViewHolder(binding.root as LinearLayout) {
    val binding: SectionHeaderBinding

    init {
        this.binding = binding
    }
}
