/*
 * Builds PaymentActivity when the test instance is created, then drives it through the JavaScript
 * interface its WebView registered under "Android". Results are read from the shadow WebView's
 * last loaded URL, from the activity's finishing state, from the latest toast, and from the
 * preferences that hold the "isVip" flag.
 */
package com.sytenia.ui.home

import android.content.Context
import android.os.Looper
import android.webkit.WebView
import com.sytenia.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.sytenia.start.AppRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The paywall page talks to the app through the "Android" bridge; the store (stand-in) reports nothing bought, so the user stays free. */
@RunWith(AppRunner::class)
class PaymentTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read fetches the preferences again after the bridge has acted.
     */
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
    /**
     * JUnit makes a new instance for each test, so each test gets its own freshly set-up activity.
     */
    private val payment = Robolectric.buildActivity(PaymentActivity::class.java).setup().get()
    private val page = shadowOf(payment.findViewById<WebView>(R.id.webView_contribute))
    /**
     * Looked up by the same name the page's script uses to call the app.
     */
    private val bridge get() = page.getJavascriptInterface("Android") as WebAppInterface

    @Test
    fun thePlanPageIsLoadedAndItsCloseButtonClosesThePaywall() {
        // No downloaded paywall template (assets paywall/auto/...), so the bundled page is shown.
        assertEquals("file:///android_asset/plan_en_default_android.html", page.lastLoadedUrl)
        // The "before" task closes the paywall, as the finishing check shows.
        bridge.task("before")
        assertTrue(payment.isFinishing)
    }

    @Test
    fun restoreWithNothingBoughtSaysSoAndLeavesTheUserFree() {
        bridge.task("restore")
        val until = System.currentTimeMillis() + 5000
        // Restore answers asynchronously, so the loop waits until a toast has appeared or five
        // seconds pass.
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(app.getString(R.string.failed_purchase_widget), ShadowToast.getTextOfLatestToast())
        // The default is false, so a missing key also counts as a free user.
        assertFalse(prefs.getBoolean("isVip", false))
    }
}
