/*
 * Row holder keeping a ProcessingCompleteBinding; its root must be a RelativeLayout, or
 * construction fails.
 */
package app.ui.adapters

import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.processing.ProcessingCompleteBinding

class RelativeViewHolder(val binding: ProcessingCompleteBinding) :
    RecyclerView.ViewHolder(binding.root as RelativeLayout)
