package com.sytenia.databinding

import androidx.constraintlayout.widget.ConstraintLayout

/** item_row_empty: a row with nothing in it. */
class EmptyRowItemBinding(
    val root: ConstraintLayout,
)
