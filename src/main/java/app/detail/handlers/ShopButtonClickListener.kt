/*
 * Click listener for the shop detail screen's buttons, where mode picks the action. The actions
 * are opening a support or localized URL, closing the screen, starting the apply flow, toggling a
 * favorite, toggling a bookmark, or showing the share dialog. The apply, bookmark and share
 * actions go through ShopActionHandler modes 0, 1 and 2 to 4, after fetching the record where
 * needed.
 */
package app.detail.handlers

import android.view.View
import app.alert.AlertDialogBuilder
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.logging2.CodecCallbacks
import app.ui.WidgetUtils
import app.widget4.EventTracker
import app.widget4.FirestoreRepository
import app.constants.FirestoreCollections
import app.widget4.NavigationHelper
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.ui.detail.ShopDetailActivity
import app.detail.handlers.ShopActionHandler as ActionHandler

class ShopButtonClickListener(
    val activity: ShopDetailActivity,
    // selects which branch onClick runs
    val mode: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (mode) {
            0 -> {
                NavigationHelper.openUrl(activity, MyApp.language.supportUrl())
            }
            1 -> {
                NavigationHelper.openUrl(
                    activity,
                    MyApp.language.localizedUrl(activity)
                )
            }
            2 -> {
                activity.finish()
            }
            3 -> {
                // Starts the apply flow: the record is fetched and passed to ShopActionHandler
                // mode 0.
                ShopDetailActivity.fetchRecord(activity, ActionHandler(activity, 0))
            }
            4 -> {
                // The view model's favorite flag is flipped first, and every later step reads the
                // new value.
                activity.getDetailViewModel().setFavorite(!activity.getDetailViewModel().isFavorite())
                // The preference key uses the effective item id, for example "favorite_42".
                val key = String.format("favorite_%s", activity.getSearchEntity().effectiveItemId)
                val isFavorite = activity.getDetailViewModel().isFavorite()
                val context = android.support.v4.media.session.b_2.appContext()
                // Mode 0 is Context.MODE_PRIVATE; the flag is written only when the preferences
                // object is non-null.
                val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
                if (sharedPreferences != null) {
                    com.mbridge.msdk.video.signal.communication.b_2.putBoolean(sharedPreferences, key, isFavorite)
                }
                activity.refreshFavoriteState()
                // The new state is now favorite: the favorite is saved, a view is recorded and an
                // add-favorite analytics event is sent with category, author uid and display type.
                if (activity.getDetailViewModel().isFavorite()) {
                    val code = activity.getSearchEntity().code
                    val map = activity.getSearchEntity().data
                    FirestoreRepository.saveFavorite(code, map)
                    FirestoreRepository.recordView(activity.getSearchEntity().uid, activity.getSearchEntity().code)
                    EventTracker.sendAddFavoriteEvent(
                        activity.getSearchEntity().category,
                        activity.getSearchEntity().uid,
                        activity.getSearchEntity().displayType.name
                    )
                } else {
                    // Unfavoriting removes the record code from the favorites collection and
                    // decrements the author's favorite count.
                    FirestoreRepository.deleteFromCollection(
                        activity.getSearchEntity().code,
                        FirestoreCollections.favorites
                    )
                    FirestoreRepository.decrementFavorite(
                        activity.getSearchEntity().uid,
                        activity.getSearchEntity().code
                    )
                }
            }
            5 -> {
                // The record is fetched and passed to ShopActionHandler mode 1, which toggles the
                // bookmark.
                ShopDetailActivity.fetchRecord(activity, ActionHandler(activity, 1))
            }
            else -> {
                // Any exception while building or showing the share dialog is caught and reported
                // through relayEmpty; the dialog then does not appear.
                try {
                    val dialog = AlertDialogBuilder(
                        "",
                        WidgetUtils.getAppString(R.string.dlg_share_title2),
                        DialogStyle.IOS,
                        true
                    )
                    val buttonStyle = ButtonStyle.DEFAULT
                    // The three actions map to ShopActionHandler modes 2, 3 and 4, in the order
                    // they are added.
                    dialog.addAction(
                        DialogAction(
                            WidgetUtils.getAppString(R.string.dlg_share_remind),
                            buttonStyle,
                            ActionHandler(activity, 2)
                        )
                    )
                    dialog.addAction(
                        DialogAction(
                            WidgetUtils.getAppString(R.string.dlg_share_send),
                            buttonStyle,
                            ActionHandler(activity, 3)
                        )
                    )
                    // The third action is styled as CANCEL but still runs mode 4, which builds a
                    // dynamic link.
                    dialog.addAction(
                        DialogAction(
                            WidgetUtils.getAppString(R.string.dlg_share_favorite),
                            ButtonStyle.CANCEL,
                            ActionHandler(activity, 4)
                        )
                    )
                    dialog.show(activity)
                } catch (e: Exception) {
                    CodecCallbacks.relayEmpty()
                }
            }
        }
    }

}
