package com.sytenia.databinding

import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of item_row_premium: its button. */
class PremiumBinding(
    val root: ConstraintLayout,
    val button: Button,
)
