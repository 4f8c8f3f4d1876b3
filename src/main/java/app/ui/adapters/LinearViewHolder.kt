/*
 * Row holder keeping a RowItemBinding; its root must be a LinearLayout.
 */
package app.ui.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.rows.RowItemBinding

class LinearViewHolder(val binding: RowItemBinding) : RecyclerView.ViewHolder(binding.root as LinearLayout)
