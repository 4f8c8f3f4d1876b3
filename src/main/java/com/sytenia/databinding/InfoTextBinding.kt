package com.sytenia.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.sytenia.R
import views.ViewFinder

/** The views of item_row_info: one line of information text in the group feed. */
class InfoTextBinding(
    val root: ConstraintLayout,
    val text: TextView,
) {
    companion object {
        /** Throws NullPointerException naming the text view if the layout lacks it. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): InfoTextBinding {
            val view: View = inflater.inflate(R.layout.item_row_info, parent, false)
            val text = ViewFinder.findChildViewById<TextView>(R.id.info_text, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.info_text))
            return InfoTextBinding(view as ConstraintLayout, text)
        }
    }
}
