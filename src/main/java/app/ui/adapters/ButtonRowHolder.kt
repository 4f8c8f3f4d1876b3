/*
 * Holds a processing-complete binding for a recycler row; its root must be a LinearLayout.
 */
package app.ui.adapters

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.processing.ProcessingCompleteBinding

class ButtonRowHolder(val binding: ProcessingCompleteBinding) : RecyclerView.ViewHolder(binding.root as LinearLayout)
