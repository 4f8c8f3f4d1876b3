package com.sytenia.ui.create

/** Which layer of the edited widget a picked image goes to. */
enum class ImagePickerMode {
    BACKGROUND,
    BATTERY_SLOT,
    FLIP
}
