package com.sytenia.ui.setting

import androidx.activity.OnBackPressedCallback

/**
 * The settings screen's back handler (kind 0): it holds nothing of the screen, so a back press
 * there is taken and ignored.
 */
class BackPressedHandler(private val kind: Int) : (OnBackPressedCallback) -> Unit {
    override fun invoke(callback: OnBackPressedCallback) {
    }
}
