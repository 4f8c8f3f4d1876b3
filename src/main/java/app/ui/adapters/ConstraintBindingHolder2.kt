/*
 * Holder for a ProcessingCompleteBinding whose root must be a ConstraintLayout, or construction
 * throws ClassCastException.
 */
package app.ui.adapters

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.processing.ProcessingCompleteBinding

class ConstraintBindingHolder2(val binding: ProcessingCompleteBinding) : RecyclerView.ViewHolder(binding.root as ConstraintLayout)
