/*
 * Handles taps on the SocialFollowFragment dialog's buttons, one listener instance per button,
 * chosen by its action code. Every branch checks and sets the fragment's shared click lock through
 * lockClicks, so only the first tap of a burst does anything. The four follow branches open a
 * profile link, write a per-service key into the "widgetclubapp" preferences and report ok. The
 * other branches only report close, watchAd or premium through onResult.
 */
package app.detail

import android.content.SharedPreferences
import android.view.View
import com.sytenia.MyApp
import com.sytenia.model.SelectActionType
import app.widget4.NavigationHelper as BrowserLauncher

// action picks the dialog button: 0 close, 1-4 follow buttons, 5 video, anything else premium
class ButtonClickListener(val fragment: SocialFollowFragment, val action: Int) : (View) -> Unit {
    /**
     * Runs inside with(fragment), so clickLocked, lockClicks and onResult all resolve against the
     * fragment that built this listener.
     */
    override fun invoke(view: View) {
        with(fragment) {
            if (action == 0) {
                // Every branch repeats this check; a tap while clickLocked is true falls through
                // silently and never reaches onResult.
                if (!clickLocked) {
                    lockClicks()
                    onResult?.invoke(SelectActionType.close)
                }
            } else if (action == 1) {
                if (!clickLocked) {
                    lockClicks()
                    // Steps run in order: open the link, then store the key, then report ok. If
                    // the browser call throws, nothing is stored and ok is never reported, but the
                    // lock is already set.
                    BrowserLauncher.openUrlInChrome(
                            if (MyApp.isJapanese) "https://www.instagram.com/example_app_jp/" else "https://www.instagram.com/example_app_us/"
                    )
                    // Mode 0 is Context.MODE_PRIVATE. The key passed to putBoolean here is the one
                    // onCreateView checks with PrefsUtils.readBooleanPref to decide whether this
                    // follow button is shown.
                    val context = android.support.v4.media.session.b_2.appContext()
                    val sharedPreferences: SharedPreferences? = context.getSharedPreferences("widgetclubapp", 0)
                    if (sharedPreferences != null) {
                        com.mbridge.msdk.video.signal.communication.b_2.putBoolean(sharedPreferences, "instagram", true)
                    }
                    onResult?.invoke(SelectActionType.ok)
                }
            } else if (action == 2) {
                if (!clickLocked) {
                    lockClicks()
                    BrowserLauncher.openUrlInChrome(
                            if (MyApp.isJapanese) "https://www.tiktok.com/@exampleappandroid" else "https://www.tiktok.com/@exampleappglobal"
                    )
                    val context = android.support.v4.media.session.b_2.appContext()
                    val sharedPreferences: SharedPreferences? = context.getSharedPreferences("widgetclubapp", 0)
                    if (sharedPreferences != null) {
                        com.mbridge.msdk.video.signal.communication.b_2.putBoolean(sharedPreferences, "tiktok", true)
                    }
                    onResult?.invoke(SelectActionType.ok)
                }
            } else if (action == 3) {
                if (!clickLocked) {
                    lockClicks()
                    BrowserLauncher.openUrlInChrome(
                            if (MyApp.isJapanese) "https://mobile.twitter.com/ExampleApp" else "https://mobile.twitter.com/ExampleApp_"
                    )
                    val context = android.support.v4.media.session.b_2.appContext()
                    val sharedPreferences: SharedPreferences? = context.getSharedPreferences("widgetclubapp", 0)
                    if (sharedPreferences != null) {
                        com.mbridge.msdk.video.signal.communication.b_2.putBoolean(sharedPreferences, "twitter", true)
                    }
                    onResult?.invoke(SelectActionType.ok)
                }
            } else if (action == 4) {
                if (!clickLocked) {
                    lockClicks()
                    // Unlike the three branches above, this link does not depend on
                    // MyApp.isJapanese.
                    BrowserLauncher.openUrlInChrome("https://youtube.com/channel/EXAMPLE_CHANNEL_ID")
                    val context = android.support.v4.media.session.b_2.appContext()
                    val sharedPreferences: SharedPreferences? = context.getSharedPreferences("widgetclubapp", 0)
                    if (sharedPreferences != null) {
                        com.mbridge.msdk.video.signal.communication.b_2.putBoolean(sharedPreferences, "youtube", true)
                    }
                    onResult?.invoke(SelectActionType.ok)
                }
            } else if (action == 5) {
                if (!clickLocked) {
                    lockClicks()
                    // The video, close and premium branches write no preference key.
                    onResult?.invoke(SelectActionType.watchAd)
                }
            } else {
                // onCreateView passes 6 here for premiumBtn.
                if (!clickLocked) {
                    lockClicks()
                    onResult?.invoke(SelectActionType.premium)
                }
            }
        }
    }
}
