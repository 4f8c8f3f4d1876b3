/*
 * Acts as a splash fallback: after eight seconds, if sign-in work has not finished and no app-open
 * ad is showing, it clears the ad manager's flags, logs a warning and opens the next screen.
 */
package app.launch

import com.sytenia.MyApp
import com.sytenia.ui.login.SplashActivity
import app.logging2.CodecCallbacks
import kotlinx.coroutines.delay

internal suspend fun splashDelayJob(activity: SplashActivity, app: MyApp) {
    val finishDelayMs = 8000L
    delay(finishDelayMs)

    if (!activity.authDone.get()) {
        // An ad already on screen stops the fallback here, so it does not navigate.
        if (app.appOpenAdManager?.isShowing == true) return
        if (!activity.isFinishing && !activity.isDestroyed) {
            // Force ad loader flags off
            app.appOpenAdManager?.let {
                it.isShowing = false
                it.isShowRequested = false
            }
            CodecCallbacks.warn()
            activity.openNextScreen()
        }
    }
}
