package app.ui.adapters

import app.processing.ProcessingCompleteBinding
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds a ProcessingCompleteBinding for a row; the cast throws unless its root is a LinearLayout.
 */
class LinearRowHolder(val binding: ProcessingCompleteBinding) :
    RecyclerView.ViewHolder(binding.root as LinearLayout)
