/*
 * RecyclerView holder for a WidgetRecyclerViewBinding, whose root must be a LinearLayout or
 * construction throws.
 */
package app.ui.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.WidgetRecyclerViewBinding

class LinearItemHolder2(
    val binding: WidgetRecyclerViewBinding
) : RecyclerView.ViewHolder(binding.root as LinearLayout)
