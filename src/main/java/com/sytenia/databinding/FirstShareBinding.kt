package com.sytenia.databinding

import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of item_row_menu: the share button. */
class FirstShareBinding(
    val root: ConstraintLayout,
    val button: Button,
)
