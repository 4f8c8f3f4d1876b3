package com.sytenia.databinding

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.card.MaterialCardView

/** The views of item_row_icon_square: the square card and the icon in it. */
class IconSquareItemBinding(
    val root: ConstraintLayout,
    val container: MaterialCardView,
    val imageView: ImageView,
)
