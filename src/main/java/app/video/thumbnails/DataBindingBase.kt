package app.video.thumbnails

import app.alert.AlertDialogBuilder
import app.callbacks2.CallbacksFactory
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
import android.text.method.PasswordTransformationMethod
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import collection.MyCollectionFragment
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.google.android.material.datepicker.n_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.f_2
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
import lists.ListHost
import logging.LoggerHolder
import androidx.navigation.fragment.NavHostFragment as DrawableUtils
import org.json.JSONObject
import media.player.MediaPlayerBase
import app.asset.ClickHandler
import playerui.DismissHandler
import playerui.FragmentHost
import playerui.ItemViewHolder
import playerui.TrackAdapter
import app.launch.CollectionCallback
import textfield.DelayedAnimateTask
import textfield.DropdownController
import textfield.PopupController
import tracks.TrackParameters
import tracks.TrackParametersBuilder

/**
 * One click listener serves many screens: kind picks the branch, and target must be the type that
 * branch casts to, or the cast throws ClassCastException. Any kind not listed falls through to
 * ListHost, so target must then be a ListHost.
 */
class DataBindingBase(val target: Any, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> (target as VideoEditor).togglePlayback()
            1 -> (target as PopupShopActivity).finish()
            2 -> {
                val dialog = target as TextEditorDialog
                // The keyboard is hidden before dismiss, while the clicked view's window token
                // still belongs to a live window.
                dialog.inputMethodManager!!.hideSoftInputFromWindow(view.windowToken, 0)
                dialog.dismiss()
                // Empty text is dropped without telling the listener, so an empty entry just
                // closes the dialog.
                val text = dialog.editText!!.text.toString()
                if (!TextUtils.isEmpty(text)) {
                    val listener = dialog.pendingTask
                    if (listener != null) {
                        listener.onTextConfirmed(dialog.colorCode, text)
                    }
                }
            }
            3 -> (target as FrameLoaderTask).invoke()
            4 -> DrawableUtils.findNavController(target as FavoriteDetailFragment).navigate(R.id.action_setting, null)
            5 -> (target as HomeContainerActivity).finish()
            6 -> (target as IconListActivity).finish()
            7 -> (target as SearchFragment3).runSearch(true)
            8 -> {
                val activity = target as GoogleSignInActivity
                // While loading, a tap is only logged, so repeated taps can't start a second
                // sign-in.
                if (activity.isLoading) {
                    LoggerHolder.logger.debug()
                } else if (activity.isSignedIn) {
                    try {
                        // When already signed in, a confirmation dialog is shown instead of
                        // signing in again. If building or showing it throws, the error is logged
                        // and the click ends quietly.
                        val builder = AlertDialogBuilder("", WidgetUtils.getString(2132017798), DialogStyle.DIALOG, true)
                        builder.addAction(
                            DialogAction(WidgetUtils.getString(2132018077), ButtonStyle.DEFAULT, CollectionCallback(activity, 0))
                        )
                        builder.addAction(
                            DialogAction(WidgetUtils.getString(2132017288), ButtonStyle.DEFAULT, CallbacksFactory(19))
                        )
                        builder.show(activity)
                    } catch (e: Exception) {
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
                activity.continueFromConsent(MyApp.launchState)
            }
            11 -> {
  val activity = (target as MyCollectionFragment).requireActivity()
  UrlHandler.showAlert(activity, WidgetUtils.getString(R.string.no_net), null, 4)
}

            12 -> {
                val controller = target as PopupController
                val input = controller.editText
                if (input != null) {
                    // The refresh runs after clearing so the controller's state reflects the now
                    // empty field.
                    input.text?.clear()
                    controller.refreshState()
                }
            }
            13 -> (target as DropdownController).toggleDropdown()
            14 -> {
                val task = target as DelayedAnimateTask
                val editText = task.editText
                if (editText != null) {
                    // The caret is saved first because swapping the transformation method can move
                    // it. It is restored only if it was valid; -1 means no selection.
                    val selectionEnd = editText.selectionEnd
                    val current = task.editText
                    // Masked text becomes plain; anything else, including no method at all,
                    // becomes masked.
                    if (current != null && current.transformationMethod is PasswordTransformationMethod) {
                        task.editText!!.transformationMethod = null
                    } else {
                        task.editText!!.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (selectionEnd >= 0) {
                        task.editText!!.setSelection(selectionEnd)
                    }
                    task.refreshState()
                }
            }
            15 -> {
                val host = target as FragmentHost
                host.setFullscreen(!host.isFullscreen)
            }
            16 -> {
                val host = (target as TrackAdapter).host
                val player = host.player
                // Nothing happens unless the player reports command 29 as available. In that case
                // the settings window also stays open.
                if (player != null && (player as MediaPlayerBase).isCommandAvailable(29)) {
                    val parameters = (host.player as ClickHandler).currentTrackParameters()
                    val currentPlayer = host.player
                    val builder = TrackParametersBuilder(parameters)
                    builder.clearOverrides(1)
                    builder.enableType(1)
                    val updated = TrackParameters(builder)
                    (currentPlayer as ClickHandler).applyTrackParameters(updated)
                    val settingsAdapter = host.settingsAdapter
                    val label = host.resources.getString(2132017505)
                    (settingsAdapter.descriptions as Array<String>)[1] = label
                    host.settingsWindow.dismiss()
                }
            }

            17 -> {
                val holder = target as ItemViewHolder
                val host = holder.host
                val bindingAdapterPosition = holder.bindingAdapterPosition
                val anchor = host.anchorView
                // Position 0 opens the options list and 1 the track list. Any other position,
                // including -1 for a detached holder, only closes the window.
                if (bindingAdapterPosition == 0) {
                    host.showSettingsWindow(host.optionsAdapter, anchor)
                } else if (bindingAdapterPosition == 1) {
                    host.showSettingsWindow(host.trackAdapter, anchor)
                } else {
                    host.settingsWindow.dismiss()
                }
            }

            18 -> {
                val host = (target as TrackAdapter).host
                val player = host.player
                if (player != null && (player as MediaPlayerBase).isCommandAvailable(29)) {
                    val parameters = (host.player as ClickHandler).currentTrackParameters()
                    val currentPlayer = host.player
                    val builder = TrackParametersBuilder(parameters)
                    // Same guard as kind 16, but here type 3 overrides are cleared and the
                    // language and role preferences are reset to none.
                    builder.clearOverrides(3)
                    builder.ignoredFlags = -3
                    builder.setPreferredLanguages(arrayOf<String>())
                    builder.roleFlags = 0
                    val updated = TrackParameters(builder)
                    (currentPlayer as ClickHandler).applyTrackParameters(updated)
                    host.settingsWindow.dismiss()
                }
            }

            19 -> {
  val fragmentHost = target as DismissHandler
  // onControlClicked runs for every view. Only the two close ids also start an animation; other
  // ids do nothing more.
  fragmentHost.onControlClicked()
  when (view.id) {
    R.id.close -> {
      fragmentHost.closeAnimator.start()
      Unit
    }

    R.id.bt_close -> {
      fragmentHost.buttonCloseAnimator.start()
      Unit
    }
  }
}

            20 -> (target as LargeAppWidgetConfigureActivity).finish()
            21 -> (target as MediumAppWidgetConfigureActivity).finish()
            22 -> (target as SmallAppWidgetConfigureActivity).finish()
            23 -> MaxNativeAdView.b(target as MaxNativeAd, view)
            24 -> {
                (target as n_2).d()
                throw NullPointerException()
            }
            25 -> (target as f_2).a.a("https://cdn-f.adsmoloco.com/moloco-cdn/privacy.html")
            26 -> {
                // The size is stored before the broadcast so receivers of "reloadCreateWidget"
                // read the new value.
                WidgetStore.selectedType = target as WidgetSize
                com.mbridge.msdk.video.signal.communication.b_2.t(
                    "reloadCreateWidget",
                    LocalBroadcastManager.getInstance(android.support.v4.media.session.b_2.K())
                )
            }
            27 -> {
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
                        // Quoting turns key and text into valid JS string literals, so quotes or
                        // newlines in the user's text can't break the posted script. For example,
                        // say "hi" becomes "say \"hi\"".
                        val quotedKey = JSONObject.quote(key)
                        val quotedText = JSONObject.quote(text)
                        activity.requireWebView().post(CanvasJsRunnable(activity, quotedKey, quotedText, 0))
                        val colorKey = JSONObject.quote(key)
                        // Color as #RRGGBB without the alpha channel
                        val hex = String.format("#%06X", color and 0xffffff)
                        // With color 0x80FF8800 the mask leaves 0xFF8800, so "#FF8800" is sent.
                        // %06X pads small values: 0xFF gives "#0000FF".
                        val quotedColor = JSONObject.quote(hex)
                        activity.requireWebView().post(CanvasJsRunnable(activity, colorKey, quotedColor, 1))
                        // This is cleared at once. The two posted runnables run later on the UI
                        // thread in post order: text first, then color.
                        activity.pendingElement = null
                    }
                }
            }
            28 -> (target as FrameLoaderTask).invoke()
            else -> ListHost.handleClick(target as ListHost)
        }
    }
}
