/*
 * Wraps a row item binding as a view holder; its root must be a LinearLayout.
 */
package app.ui.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.rows.RowItemBinding

class LinearRowHolder3(val binding: RowItemBinding) : RecyclerView.ViewHolder(binding.root as LinearLayout)
