/*
 * Gives a RecyclerView row a RowItemBinding, whose root must be a LinearLayout.
 */
package app.ui.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.rows.RowItemBinding

class BindingViewHolder2(val binding: RowItemBinding) :
    RecyclerView.ViewHolder(binding.root as LinearLayout)
