package app.widget4

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.sytenia.model.DynamicHandleType
import com.sytenia.start.AppRunner
import com.sytenia.ui.login.SplashActivity
import nav.IntentRouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** UrlHandler, for the deep links: a site link routed by the splash queues its record for the main screen and keeps the click id. */
@RunWith(AppRunner::class)
class UrlHandlerTest {
    @Test
    fun aLocalisedRecordLinkQueuesTheRecordAndSavesTheClickId() {
        val link = Uri.parse("https://site.example/en/record/rec-42?irclickid=Qx2RtK0&utm=x")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        try {
            // Checked before the main looper runs, i.e. before a main screen's "readHandle" receiver takes the queued record.
            assertTrue(IntentRouter.handleIntent(splash, Intent(Intent.ACTION_VIEW, link)))
            assertEquals(DynamicHandleType.record, AppState.dynamicHandleType)
            assertEquals("rec-42", AppState.lastError)
            val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
            assertEquals("Qx2RtK0", prefs.getString("impactClickIdKey", null))
        } finally {
            AppState.dynamicHandleType = DynamicHandleType.unowned; AppState.lastError = ""
        }
    }

    @Test
    fun aClickIdWithoutAValueStillRoutesTheRecordLink() {
        val link = Uri.parse("https://site.example/en/record/rec-7?irclickid&utm=x")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        try {
            assertTrue(IntentRouter.handleIntent(splash, Intent(Intent.ACTION_VIEW, link)))
            assertEquals(DynamicHandleType.record, AppState.dynamicHandleType)
            assertEquals("rec-7", AppState.lastError)
        } finally {
            AppState.dynamicHandleType = DynamicHandleType.unowned; AppState.lastError = ""
        }
    }
}
