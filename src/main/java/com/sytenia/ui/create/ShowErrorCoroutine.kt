/*
 * Reports a failed preview load: it hides the spinner, logs the exception and shows its localized
 * message in an error dialog.
 */
package com.sytenia.ui.create

import com.sytenia.R
import logging.LoggerHolder

class ShowErrorCoroutine(
    private val activity: DIYWebViewActivity,
    private val error: Exception,
) {
    suspend operator fun invoke() {
        activity.hideCenterProgress()
        LoggerHolder.tree.relaySixth(error)

        val message = activity.getString(R.string.preview_error_load, error.localizedMessage)
        activity.showErrorDialog(message)
    }
}
