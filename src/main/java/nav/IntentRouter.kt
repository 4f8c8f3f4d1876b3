package nav

import android.app.Activity
import android.content.Intent
import app.widget4.UrlHandler

/** Routes the link an activity was opened with (its intent data) to the deep-link handling. */
object IntentRouter {
    fun handleIntent(activity: Activity, intent: Intent?): Boolean {
        val uri = intent?.data ?: return false
        return UrlHandler.handleDeepLink(uri)
    }
}
