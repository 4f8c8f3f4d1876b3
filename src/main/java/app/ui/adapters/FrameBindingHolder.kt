/*
 * Holder for a ProcessingCompleteBinding whose root must be a FrameLayout, or construction throws
 * ClassCastException.
 */
package app.ui.adapters

import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.processing.ProcessingCompleteBinding

class FrameBindingHolder(val binding: ProcessingCompleteBinding) : RecyclerView.ViewHolder(binding.root as FrameLayout)
