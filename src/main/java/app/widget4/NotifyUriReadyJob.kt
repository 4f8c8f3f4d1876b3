/*
 * Posts a UiRunnable to the UI thread carrying the presenter's widgetStyle, fontWrapper, the ready
 * Uri and the constant 7; run returns without waiting for it.
 */
package app.widget4

import android.net.Uri
import binding.ProcessingCompleteBinding
import com.applovin.sdk.AppLovinSdkUtils
import tasks.UiRunnable

class NotifyUriReadyJob(
    private val presenter: ProcessingCompleteBinding,
    private val uri: Uri
) {
    fun run() {
        val widgetStyle = presenter.widgetStyle
        val fontWrapper = presenter.fontWrapper
        AppLovinSdkUtils.runOnUiThread(UiRunnable(widgetStyle, uri, fontWrapper, 7))
    }
}
