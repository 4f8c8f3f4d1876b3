/*
 * Holds a ProcessingCompleteBinding row, casting its root to LinearLayout for the ViewHolder.
 */
package app.ui.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.processing.ProcessingCompleteBinding

class RowHolder(val binding: ProcessingCompleteBinding) : RecyclerView.ViewHolder(binding.root as LinearLayout)
