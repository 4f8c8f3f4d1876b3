package com.sytenia.ui.create

/** What a tapped DIY canvas image gets replaced with: a plain picked image, or a cut-out. */
enum class EditTarget {
    ITEM,
    ITEM_CUTOUT
}
