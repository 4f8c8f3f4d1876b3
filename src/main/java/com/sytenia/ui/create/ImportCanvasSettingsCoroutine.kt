/*
 * Downloads a settings text from the given URL and hands it to the web canvas as one JavaScript
 * call, passing the activity's mode name along. The request runs with a blocking execute, so it
 * holds the calling thread for up to the 30-second timeouts, while every UI step switches to
 * Dispatchers.Main. A failed HTTP status, a null body and any thrown exception each lead to their
 * own main-thread handler. ImportCanvasSettingsCoroutine wraps the same work as a suspend block
 * that takes a scope.
 */
package com.sytenia.ui.create

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AppLog
import okhttp3.OkHttpClient
import okhttp3.Request
import app.ui.WidgetUtils
import java.util.concurrent.TimeUnit

suspend fun importCanvasSettings(activity: DIYWebViewActivity, url: String) {
    try {
        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()

        val request = Request.Builder()
            .url(WidgetUtils.normalizeImageUrl(url))
            .build()

        AppLog.d()
        // The use block closes the response on every exit, including the early return after an
        // error status.
        client.newCall(request).execute().use { response ->
            AppLog.d()
            if (!response.isSuccessful) {
                withContext(Dispatchers.Main) { DIYWebViewActivity.responseErrorCoroutine(activity, response) }
                return
            }

            val settingsString = response.body?.string()
            AppLog.d()
            if (settingsString != null) {
                val modeName = activity.mode.name
                // Backslashes, backticks and dollar signs are escaped so the text stays one
                // template literal.
                val settingsText = settingsString.replace("\\", "\\\\").replace("`", "\\`").replace("\$", "\\\$")
                // For example, a body of a`b becomes importCanvasSettingsFromSwift(`a\`b`, '<mode
                // name>'); so the whole body reaches the script as one string.
                val js = "importCanvasSettingsFromSwift(`$settingsText`, '$modeName');"
                withContext(Dispatchers.Main) { evaluateJsCoroutine(activity, js) }
            } else {
                withContext(Dispatchers.Main) { showEmptyResultCoroutine(activity) }
            }
        }
    } catch (e: Exception) {
        // Exceptions from the main-thread blocks above also land here, because they run inside the
        // same try.
        withContext(Dispatchers.Main) { showErrorCoroutine(activity, e) }
    }
}

/** importCanvasSettings as the block WidgetWebViewClient launches. */
class ImportCanvasSettingsCoroutine(continuation: Any?, val activity: DIYWebViewActivity, val url: String) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used; the call just delegates to importCanvasSettings.
     */
    override suspend fun invoke(scope: CoroutineScope) = importCanvasSettings(activity, url)
}

private fun evaluateJsCoroutine(activity: DIYWebViewActivity, js: String) = EvaluateJsCoroutine(null, activity, js).invokeSuspend(Unit)

/** An empty settings answer leaves the canvas as it is; only the progress goes. */
private fun showEmptyResultCoroutine(activity: DIYWebViewActivity) = activity.hideCenterProgress()

private suspend fun showErrorCoroutine(activity: DIYWebViewActivity, error: Exception) = ShowErrorCoroutine(activity, error)()
