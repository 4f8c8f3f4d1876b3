package com.sytenia.databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of item_row_local: a group image the user posted and its date. */
class ToMessageBinding(
    val toMessageImageView: ImageView,
    val label: TextView,
    val root: ConstraintLayout,
)
