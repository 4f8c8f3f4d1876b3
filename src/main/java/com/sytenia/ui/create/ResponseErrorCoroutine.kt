/*
 * Reports a failed HTTP response: hides the centered progress indicator, logs a warning, then
 * shows an error dialog that includes the status code.
 */
package com.sytenia.ui.create

import logging.sdkLogger
import okhttp3.Response

suspend fun DIYWebViewActivity.Companion.responseErrorCoroutine(
    activity: DIYWebViewActivity,
    response: Response
) {
    hideCenterProgress(activity)
    sdkLogger.w()
    showErrorDialog(activity, activity.getString(2132017416, response.code))
}
