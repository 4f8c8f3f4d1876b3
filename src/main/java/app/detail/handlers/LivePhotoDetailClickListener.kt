/*
 * Dispatches clicks on the live-photo detail screen by a kind fixed at construction. Kind 0 opens
 * a feedback alert whose actions continue in LivePhotoDetailCallback, 1 closes the screen, 2 and 3
 * both call handleDeviceRestriction, and 4 toggles the favorite both locally and in Firestore.
 * Kind 5 fetches the template and hands it to callback kind 1 for the collection toggle, and any
 * other kind opens the author's profile once one has been loaded.
 */
package app.detail.handlers

import android.view.View

import com.sytenia.R
import com.sytenia.ui.detail.LivePhotoDetailActivity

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

class LivePhotoDetailClickListener(
    private val activity: LivePhotoDetailActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // Any exception while building or showing the alert is only logged, so a failed
                // dialog leaves the screen unchanged.
                try {
                    val dialog = AlertDialogBuilder(
                        "",
                        WidgetUtils.getAppString(R.string.feedback_alert),
                        DialogStyle.IOS,
                        true,
                    )
                    // Share continues to callback kind 3 (shares the link) and report to kind 4
                    // (the report reason input).
                    dialog.addAction(
                        DialogAction(
                            WidgetUtils.getAppString(R.string.share_to), ButtonStyle.DEFAULT,
                            LivePhotoDetailCallback(activity, 3)
                        )
                    )
                    dialog.addAction(
                        DialogAction(
                            WidgetUtils.getAppString(R.string.report),
                            ButtonStyle.CANCEL,
                            LivePhotoDetailCallback(activity, 4),
                        )
                    )
                    dialog.show(activity)
                } catch (e: Exception) {
                    LoggerHolder.logger.error()
                }
            }

            1 -> activity.finish()
            2 -> activity.handleDeviceRestriction()
            3 -> activity.handleDeviceRestriction()
            4 -> {
                // Flipped first so every later read of isFavorite sees the new value, and the
                // stored flag and the remote calls both follow the toggled state.
                activity.viewModel.setFavorite(!activity.viewModel.isFavorite())
                val widget =
                    activity.searchEntity.effectiveItemId
                // The key refreshFavoriteIcons reads. For example, item id "abc" gives "favorite_abc".
                val key = "favorite_%s".format(widget)
                val j = activity.viewModel.isFavorite()
                val context = android.support.v4.media.session.b_2.appContext()
                // Written to the widgetclubapp preferences in mode 0 (private); if null comes back
                // the write is skipped, but the icons are still refreshed.
                context.getSharedPreferences("widgetclubapp", 0)?.let {
                    com.mbridge.msdk.video.signal.communication.b_2.putBoolean(it, key, j)
                }
                activity.refreshFavoriteIcons()
                // Adding saves the entity map, records a view and sends an analytics event;
                // removing deletes the favorites document and decrements the count, with no event
                // sent.
                if (activity.viewModel.isFavorite()) {
                    FirestoreRepository.saveFavorite(
                        activity.searchEntity.code,
                        activity.searchEntity.toMap(),
                    )
                    FirestoreRepository.recordView(
                        activity.searchEntity.uid,
                        activity.searchEntity.code,
                    )
                    EventTracker.sendAddFavoriteEvent(
                        activity.searchEntity.title,
                        activity.searchEntity.uid,
                        activity.searchEntity.displayType.name,
                    )
                } else {
                    FirestoreRepository.deleteFromCollection(
                        activity.searchEntity.code,
                        FirestoreCollections.favorites,
                    )
                    FirestoreRepository.decrementFavorite(
                        activity.searchEntity.uid,
                        activity.searchEntity.code,
                    )
                }
            }

            // Reuses callback kind 1, which toggles collection and may show the collected toast.
            5 -> LivePhotoDetailActivity.fetchTemplate(activity, LivePhotoDetailCallback(activity, 1))
            else -> {
                // userEntity is set by the callback's default kind; until that has run, this click
                // does nothing.
                val entity = activity.userEntity
                if (entity != null) {
                    LoggerHolder.logger.debug()
                    WidgetHelper.startUserActivity(activity, entity)
                }
            }
        }
    }
}
