/*
 * Click listener that, depending on its mode, opens a localized help page, the language's site
 * page or a user URL kept in shared preferences. Other modes report device info or broadcast a
 * request to open a date or text picker. Most help pages use a bare path for Language.en and
 * insert the language's code as the first path segment for every other language.
 */
package app.group.actions

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.widget4.Language
import app.widget4.NavigationHelper
import app.widget4.WidgetHelper
import com.sytenia.MyApp
import com.sytenia.ui.create.DIYWebViewActivity

class HelpLinkClickListener(private val mode: Int) : android.view.View.OnClickListener {
    /**
     * This constructor ignores the activity argument and fixes the mode at 4.
     */
    constructor(activity: DIYWebViewActivity) : this(4)

    override fun onClick(view: android.view.View?) {
        when (mode) {
            0 -> {
                val lang = MyApp.language
                // For English no segment is added. For any other language, code() fills the %s
                // right after the host.
                val url = if (lang == Language.en) {
                    "https://homescreen.example/help/how-to-add-group-widget"
                } else {
                    "https://homescreen.example/%s/help/how-to-add-group-widget".format(lang.code())
                }
                NavigationHelper.openUrlWithoutContext(url)
            }
            // Mode 1 does nothing.
            1 -> {}
            2 -> NavigationHelper.openUrlWithoutContext(MyApp.language.url())
            3 -> {
                val context = android.support.v4.media.session.b_2.appContext()
                val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
                // If the preferences or the user_url entry are missing, an empty string is passed
                // to openUrl.
                val message = sharedPreferences?.getString("user_url", null)
                NavigationHelper.openUrl(null, message ?: "")
            }
            4 -> {
                val lang = MyApp.language
                // Every non-English language gets the ja page here, not only Japanese.
                val url = if (lang == Language.en) {
                    "https://homescreen.example/help/faq-android-diy-live-wallpaper-aquos"
                } else {
                    "https://homescreen.example/ja/help/faq-android-diy-live-wallpaper-aquos"
                }
                NavigationHelper.openUrl(null, url)
            }
            5 -> WidgetHelper.reportDeviceInfo()
            // Modes 6 and 7 send a local broadcast whose action names are used exactly as written.
            6 -> com.mbridge.msdk.video.signal.communication.b_2.sendBroadcast(
                "openDatePikcer",
                LocalBroadcastManager.getInstance(android.support.v4.media.session.b_2.appContext())
            )
            7 -> com.mbridge.msdk.video.signal.communication.b_2.sendBroadcast(
                "openTextPikcer",
                LocalBroadcastManager.getInstance(android.support.v4.media.session.b_2.appContext())
            )
            // Same URL choice and opening call as mode 0.
            8 -> {
                val lang = MyApp.language
                val url = if (lang == Language.en) {
                    "https://homescreen.example/help/how-to-add-group-widget"
                } else {
                    "https://homescreen.example/%s/help/how-to-add-group-widget".format(lang.code())
                }
                NavigationHelper.openUrlWithoutContext(url)
            }
            9 -> {
                val lang = MyApp.language
                val url = when (lang) {
                    Language.en -> {
                        "https://homescreen.example/help/android-widget-update-realtime"
                    }
                    // Japanese gets a fixed ja page with an in-page anchor instead of the
                    // code-built path used by other languages.
                    Language.ja -> {
                        "https://homescreen.example/ja/help/android-widget-update-realtime#index-2"
                    }
                    else -> {
                        "https://homescreen.example/%s/help/android-widget-update-realtime".format(lang.code())
                    }
                }
                NavigationHelper.openUrlWithoutContext(url)
            }
            else -> {
                // Modes above 9 and negative modes land here. This branch uses openUrl with a null
                // first argument, not openUrlWithoutContext.
                val lang = MyApp.language
                val url = if (lang == Language.en) {
                    "https://homescreen.example/help/how-to-add-widget-to-my-home-screen-android"
                } else {
                    "https://homescreen.example/%s/help/how-to-add-widget-to-my-home-screen-android".format(lang.code())
                }
                NavigationHelper.openUrl(null, url)
            }
        }
    }
}
