/*
 * Handles clicks on the wallpaper detail screen, where the action value fixed at construction
 * picks the behavior. Most branches hand off to DetailActionHandler with a numeric mode: the
 * install dialog's OK uses 0 and Cancel uses 1, and template loading uses 2 or 3. The favorite
 * branch keeps three stores in step: the view-model flag, a SharedPreferences boolean and
 * Firestore, followed by the activity's refresh. Any action above 5 opens the profile of the
 * activity's userEntity when one is set.
 */
package app.detail.handlers

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import app.alert.AlertDialogBuilder
import app.constants.FirestoreCollections
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import logging.LoggerHolder
import app.ui.WidgetUtils
import app.widget4.EventTracker
import app.widget4.FirestoreRepository
import app.widget4.WidgetHelper
import com.sytenia.R
import com.sytenia.ui.detail.WallpaperDetailActivity

class WallpaperDetailClickHandler(val activity: WallpaperDetailActivity, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                try {
                    // The dialog has an empty title and the install label as its message. Any
                    // exception thrown while building or showing it is caught below, and the click
                    // then shows nothing.
                    val dialogBuilder = AlertDialogBuilder(
                        "",
                        WidgetUtils.getAppString(R.string.btn_install),
                        DialogStyle.IOS,
                        true
                    )

                    dialogBuilder.addAction(
                        DialogAction(
                            WidgetUtils.getAppString(R.string.btn_ok),
                            ButtonStyle.DEFAULT,
                            DetailActionHandler(activity, 0)
                        )
                    )

                    dialogBuilder.addAction(
                        DialogAction(
                            WidgetUtils.getAppString(R.string.btn_cancel),
                            ButtonStyle.CANCEL,
                            DetailActionHandler(activity, 1)
                        )
                    )

                    dialogBuilder.show(activity)
                } catch (exception: Exception) {
                    LoggerHolder.instance.accumulateReverse()
                }
            }
            1 -> {
                activity.finish()
            }
            // Actions 2 and 3 load the template the same way, both with DetailActionHandler mode
            // 2. Action 5 differs only in using mode 3.
            2 -> WallpaperDetailActivity.loadTemplate(activity, DetailActionHandler(activity, 2))
            3 -> WallpaperDetailActivity.loadTemplate(activity, DetailActionHandler(activity, 2))
            4 -> {
                // The flag is flipped first and then read back, so every step below uses the new
                // state. A wallpaper that was not a favorite gets saved, and one that was a
                // favorite gets removed.
                activity.viewModel.setFavorite(!activity.viewModel.isFavorite())

                // The key is built from the entity id; for example, id 42 gives favorite_42,
                // stored in the widgetclubapp preferences file.
                val favKey = String.format("favorite_%s", activity.searchEntity.id)
                val isFavorite = activity.viewModel.isFavorite()
                val context = android.support.v4.media.session.b_2.appContext()
                val sharedPreferences: SharedPreferences =
                    context.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
                if (sharedPreferences != null) {
                    com.mbridge.msdk.video.signal.communication.b_2.putBoolean(sharedPreferences, favKey, isFavorite)
                }

                activity.refreshFavoriteState()

                // Adding saves the favorite document, records the view against the owner and sends
                // an analytics event. Removing deletes the favorites entry and calls
                // decrementFavorite, and sends no event.
                if (activity.viewModel.isFavorite()) {
                    FirestoreRepository
                        .saveFavorite(activity.searchEntity.docId, activity.searchEntity.toMap())
                    FirestoreRepository
                        .recordView(
                            activity.searchEntity.ownerId,
                            activity.searchEntity.docId
                        )
                    EventTracker.sendAddFavoriteEvent(
                        activity.searchEntity.category,
                        activity.searchEntity.ownerId,
                        activity.searchEntity.type.name
                    )
                } else {
                    FirestoreRepository
                        .deleteFromCollection(activity.searchEntity.docId, FirestoreCollections.favorites)
                    FirestoreRepository
                        .decrementFavorite(
                            activity.searchEntity.ownerId,
                            activity.searchEntity.docId
                        )
                }
            }
            5 -> WallpaperDetailActivity.loadTemplate(activity, DetailActionHandler(activity, 3))
            else -> {
                // The profile opens only when userEntity is non-null; otherwise the click does
                // nothing.
                val user = activity.userEntity
                if (user != null) {
                    LoggerHolder.instance.relayFourth()
                    WidgetHelper.startUserActivity(activity, user)
                }
            }
        }
    }
}
