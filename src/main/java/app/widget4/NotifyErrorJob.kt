/*
 * Hands the error to the UI thread by posting a Q_2 built from the presenter's holder, fontWrapper
 * and the constant 24.
 */
package app.widget4

import binding.ProcessingCompleteBinding
import com.applovin.sdk.AppLovinSdkUtils

class NotifyErrorJob(
    private val presenter: ProcessingCompleteBinding,
    private val error: Exception
) {
    fun run() {
        val holder = presenter.holder
        val fontWrapper = presenter.fontWrapper
        AppLovinSdkUtils.runOnUiThread(com.ironsource.Q_2(holder, error, fontWrapper, 24))
    }
}
