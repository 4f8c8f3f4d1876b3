/*
 * Downloads a URL as Base64 through the activity and passes either the string or the thrown
 * exception to the optional callback on the main thread.
 */
package com.sytenia.ui.create

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.b_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DiyWebViewLoadCoroutine(private val activity: DIYWebViewActivity, private val url: String, private val callback: b_2?) {
    suspend fun execute() {
        try {
            val base64 = activity.downloadAsBase64(url)
            withContext(Dispatchers.Main) {
                InvokeStringCallbackCoroutine(callback, base64, null).invokeSuspend(Unit)
            }
        } catch (e: Exception) {
            // Failures reach the callback instead of propagating to the caller.
            withContext(Dispatchers.Main) {
                InvokeErrorCallbackCoroutine(callback, e, null).invokeSuspend(Unit)
            }
        }
    }
}
