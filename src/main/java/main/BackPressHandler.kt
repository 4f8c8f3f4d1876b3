package main

import androidx.activity.OnBackPressedCallback

/** Registered on the main screen while enabled: back there is consumed, so it doesn't close the shell. */
class BackPressHandler(enabled: Boolean) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() {
    }
}
