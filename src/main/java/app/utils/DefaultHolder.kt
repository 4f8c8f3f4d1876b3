package app.utils

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A holder for a row that is only its view. */
class DefaultHolder(view: View) : RecyclerView.ViewHolder(view)
