/*
 * RecyclerView holder whose whole item view is the TextView exposed as label.
 */
package com.sytenia.ui.create

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class TextItemViewHolder(textView: TextView) : RecyclerView.ViewHolder(textView) {
    val label: TextView = textView
}
