// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.video.thumbnails

import app.alert.AlertDialogBuilder
import callbacks.DismissCallback as CallbacksFactory
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.search.SearchFragment3
import app.ui.WidgetUtils
import app.ui.mixed.FrameLoaderTask
import app.ui.mixed.TextEditorDialog
import app.widget4.UrlHandler
import app.widget4.WidgetSize
import app.widget4.WidgetStore
import android.text.TextUtils
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import collection.MyCollectionFragment
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.libs.video.trimmer.view.VideoEditor
import com.sytenia.ui.create.CanvasJsRunnable
import com.sytenia.ui.create.DIYWebViewActivity
import com.sytenia.ui.create.TextEditorDialogFragment
import com.sytenia.ui.detail.PopupShopActivity
import com.sytenia.ui.home.FavoriteDetailFragment
import com.sytenia.ui.home.HomeContainerActivity
import com.sytenia.ui.home.IconListActivity
import com.sytenia.ui.login.GoogleSignInActivity
import com.sytenia.ui.login.LaunchFragment
import com.sytenia.ui.login.SplashActivity
import com.sytenia.widget.LargeAppWidgetConfigureActivity
import com.sytenia.widget.MediumAppWidgetConfigureActivity
import com.sytenia.widget.SmallAppWidgetConfigureActivity
import logging.LoggerHolder
import androidx.navigation.fragment.NavHostFragment as DrawableUtils
import org.json.JSONObject
import app.launch.CollectionCallback

/**
 * One click listener serves many screens: kind picks the branch, and target must be the type that
 * branch casts to, or the cast throws ClassCastException. Any kind not listed does nothing.
 */
class DataBindingBase(val target: Any, val kind: Int) : View.OnClickListener {
    /**
     * kind never changes after construction, but target is cast again on every click, so each
     * click sees the target's current fields. A target of the wrong type only fails here, at click
     * time, not when the listener is built.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as VideoEditor).togglePlayback()
            1 -> (target as PopupShopActivity).finish()
            2 -> {
                val dialog = target as TextEditorDialog
                // The keyboard is hidden with the clicked view's window token before the dialog
                // goes away. inputMethodManager and editText must both be set before the click, or
                // the !! throws NullPointerException.
                dialog.inputMethodManager!!.hideSoftInputFromWindow(view.windowToken, 0)
                dialog.dismiss()
                val text = dialog.editText!!.text.toString()
                // TextUtils.isEmpty only rejects null or "", so a text of " " still reaches
                // onTextConfirmed. An empty text closes the dialog without telling the listener.
                if (!TextUtils.isEmpty(text)) {
                    val listener = dialog.pendingTask
                    if (listener != null) {
                        listener.onTextConfirmed(dialog.colorCode, text)
                    }
                }
            }
            // Kinds 3 and 28 behave the same: both invoke the FrameLoaderTask target.
            3 -> (target as FrameLoaderTask).invoke()
            // findNavController finds the NavController that hosts the fragment and navigates to
            // the settings action with no arguments. It throws IllegalStateException if the
            // fragment is not inside a navigation host.
            4 -> DrawableUtils.findNavController(target as FavoriteDetailFragment).navigate(R.id.action_setting, null)
            5 -> (target as HomeContainerActivity).finish()
            6 -> (target as IconListActivity).finish()
            7 -> (target as SearchFragment3).runSearch(true)
            8 -> {
                val activity = target as GoogleSignInActivity
                // There are three exclusive states, checked in this order. While loading, a click
                // only logs. When signed in, a confirmation dialog appears. Otherwise sign-in
                // starts. So a click during loading never starts a second sign-in.
                if (activity.isLoading) {
                    LoggerHolder.logger.debug()
                } else if (activity.isSignedIn) {
                    try {
                        // The dialog has an empty title and a message from a string resource. Its
                        // first action is handled by CollectionCallback with this activity, and
                        // its second by a DismissCallback.
                        val builder = AlertDialogBuilder("", WidgetUtils.getString(2132017798), DialogStyle.DIALOG, true)
                        builder.addAction(
                            DialogAction(WidgetUtils.getString(2132018077), ButtonStyle.DEFAULT, CollectionCallback(activity, 0))
                        )
                        builder.addAction(
                            DialogAction(WidgetUtils.getString(2132017288), ButtonStyle.DEFAULT, CallbacksFactory(19))
                        )
                        builder.show(activity)
                    } catch (e: Exception) {
                        // Any exception from building or showing the dialog is logged and
                        // swallowed, so the click then has no visible effect.
                        LoggerHolder.logger.error()
                    }
                } else {
                    activity.startSignIn()
                }
            }
            9 -> (target as LaunchFragment).showLoading()
            10 -> {
                val activity = target as SplashActivity
                LoggerHolder.logger.debug()
                // The deep-link flag is read when the click happens, not when the listener is
                // built.
                activity.showLoadingThenRoute(MyApp.fromDeepLink)
            }
            11 -> {
  // requireActivity throws IllegalStateException if the fragment is no longer attached when the
  // click arrives.
  val activity = (target as MyCollectionFragment).requireActivity()
  UrlHandler.showAlert(activity, WidgetUtils.getString(R.string.no_net))
}

            20 -> (target as LargeAppWidgetConfigureActivity).finish()
            21 -> (target as MediumAppWidgetConfigureActivity).finish()
            22 -> (target as SmallAppWidgetConfigureActivity).finish()
            26 -> {
                // The chosen size is written to the shared WidgetStore field before the broadcast
                // is sent. Anything reacting to "reloadCreateWidget" then reads the new value.
                WidgetStore.selectedType = target as WidgetSize
                com.mbridge.msdk.video.signal.communication.b_2.sendBroadcast(
                    "reloadCreateWidget",
                    LocalBroadcastManager.getInstance(android.support.v4.media.session.b_2.appContext())
                )
            }
            27 -> {
                // This is the same flow as kind 2, but for TextEditorDialogFragment. Here the
                // confirmed text and color go to the WebView through two posted runnables instead
                // of a listener.
                val dialog = target as TextEditorDialogFragment
                dialog.inputMethodManager!!.hideSoftInputFromWindow(view.windowToken, 0)
                dialog.dismiss()
                val text = dialog.inputField!!.text.toString()
                if (!TextUtils.isEmpty(text)) {
                    val handler = dialog.sheetHelper
                    if (handler != null) {
                        val color = dialog.colorCode
                        val activity = handler.host
                        val key = handler.elementId
                        // JSONObject.quote returns a double-quoted, escaped string that can sit in
                        // script source as a literal. For example, abc becomes "abc", and He said
                        // "hi" becomes "He said \"hi\"".
                        val quotedKey = JSONObject.quote(key)
                        val quotedText = JSONObject.quote(text)
                        // View.post queues runnables in order on the UI thread, so the runnable
                        // with mode 0 (the text) runs before the one with mode 1 (the color).
                        activity.requireWebView().post(CanvasJsRunnable(activity, quotedKey, quotedText, 0))
                        val colorKey = JSONObject.quote(key)
                        // Color as #RRGGBB without the alpha channel
                        val hex = String.format("#%06X", color and 0xffffff)
                        // Masking keeps the format valid even for negative ints. For example,
                        // 0xFF3366CC gives "#3366CC", and -1 (opaque white) gives "#FFFFFF".
                        val quotedColor = JSONObject.quote(hex)
                        activity.requireWebView().post(CanvasJsRunnable(activity, colorKey, quotedColor, 1))
                        // pendingElement is cleared right after both posts are queued, before
                        // either runnable has run.
                        activity.pendingElement = null
                    }
                }
            }
            28 -> (target as FrameLoaderTask).invoke()
        }
    }
}
