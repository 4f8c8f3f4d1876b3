package com.sytenia.databinding

import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of item_row_widget: its four buttons. */
class FirstWidgetBinding(
    val root: ConstraintLayout,
    val button: Button,
    val button1: Button,
    val button2: Button,
    val button3: Button,
)
