package com.sytenia.ui.create

/** Which colour of the text editor the colour picker's answer goes to. */
enum class ColorTarget {
    TEXT,
    SHADOW
}
