package app.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.WidgetUtils

/**
 * One row of the material colour list: a label filling the row, and the action run with the
 * row's colour when it is tapped.
 */
class MaterialHolder(view: View) : RecyclerView.ViewHolder(view) {

    val context: Context
        get() = itemView.context

    val labelView: TextView = TextView(view.context).also {
        val pad = WidgetUtils.dpToPx(16, view.context)
        it.setPadding(pad, pad, pad, pad)
        (view as ViewGroup).addView(
            it,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        )
    }

    var onColorClick: ((Int) -> Unit)? = null
}
