package tasks

import app.strings.MessageDialogHelper

/**
 * Posted a moment after a finished step's message was shown (kind 12: the DIY wallpaper was
 * saved); closes the message dialog.
 */
class DeferredAction(private val kind: Int) : Runnable {
    override fun run() {
        MessageDialogHelper.dismissAll()
    }
}
