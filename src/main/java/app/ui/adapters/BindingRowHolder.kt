/*
 * Holds a WidgetRecyclerViewBinding as a RecyclerView row whose root must be a LinearLayout.
 */
package app.ui.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.WidgetRecyclerViewBinding

class BindingRowHolder(val binding: WidgetRecyclerViewBinding) : RecyclerView.ViewHolder(binding.root as LinearLayout)
