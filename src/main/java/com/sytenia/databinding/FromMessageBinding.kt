package com.sytenia.databinding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of item_row_from: another member's icon, posted image, name and date. */
class FromMessageBinding(
    val root: ConstraintLayout,
    val iconImageView: ImageView,
    val imageView: ImageView,
    val nameView: TextView,
    val dateView: TextView,
)
