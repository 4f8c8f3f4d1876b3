/*
 * Routes clicks on detail-screen views to DetailActivity actions, and the index fixed at
 * construction picks the action. Several indices call DetailActivity.fetchTemplate with a
 * DetailRecordCallback whose own index decides what happens when the template arrives, so the two
 * index tables must stay in step. The favourite toggle stores the new state in shared preferences,
 * refreshes the activity, then mirrors the change to the remote repository. The share option
 * builds a dialog whose actions also route through DetailRecordCallback.
 */
package app.detail.handlers

import app.alert.AlertDialogBuilder
import android.view.View
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.model.Visibility
import com.sytenia.ui.detail.DetailActivity
import app.constants.FirestoreCollections
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import logging.LoggerHolder
import app.widget4.AppState
import app.widget4.EventTracker
import app.widget4.FirestoreRepository
import app.widget4.NavigationHelper
import app.widget4.UrlHandler
import app.ui.WidgetUtils as AppUtils

/**
 * Click listener used by DetailActivity; [index] selects which view it serves.
 */
class DetailClickListener(
    private val activity: DetailActivity,
    private val index: Int
) : View.OnClickListener {

    /**
     * The view argument is ignored, and behaviour depends only on index. Index 0 pairs with
     * DetailRecordCallback index 1, which toggles the collection. Index 8 pairs with index 9,
     * which runs the set-condition check, so renumbering either side changes what these clicks do.
     * Any index outside 0 to 9 falls to the confirm dialog.
     */
    override fun onClick(v: View?) {
        val a = activity
        when (index) {
            0 -> DetailActivity.fetchTemplate(a, DetailRecordCallback(a, 1))
            1 -> a.showUser(a.user)
            2 -> showShareOptions()
            3 -> NavigationHelper.openUrl(a, MyApp.language.defaultLinkUrl())
            4 -> NavigationHelper.openUrl(a, MyApp.language.linkUrlFor(a))
            5 -> openUserUrl()
            6 -> a.showUser(a.user)
            7 -> a.finish()
            8 -> DetailActivity.fetchTemplate(a, DetailRecordCallback(a, 9))
            9 -> toggleFavorite()
            else -> UrlHandler.showConfirmDialog(a, false)
        }
    }

    /**
     * Flips the flag first and then reads it back, so isFavorite holds the new value. Example: an
     * item that was not a favourite gets setFavorite(true), the key favorite_<key> is stored as
     * true, and the save branch below runs.
     */
    private fun toggleFavorite() {
        val a = activity
        a.viewModel.setFavorite(!a.viewModel.isFavorite())
        val favoriteKey = "favorite_%s".format(a.searchEntity.key)
        val isFavorite = a.viewModel.isFavorite()
        val context = android.support.v4.media.session.b_2.appContext()
        val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
        if (sharedPreferences != null) {
            // If no preferences object comes back, the local write is skipped, but the saved-state
            // refresh and the remote update below still run.
            com.mbridge.msdk.video.signal.communication.b_2.putBoolean(sharedPreferences, favoriteKey, isFavorite)
        }

        a.refreshSavedStates()

        // Saving stores the document, records a view and sends an add-favourite event. Unsaving
        // deletes it from the favorites collection and decrements the count, and sends no event.
        if (a.viewModel.isFavorite()) {
            FirestoreRepository.saveFavorite(a.searchEntity.documentId, a.searchEntity.data)
            FirestoreRepository.recordView(a.searchEntity.itemName, a.searchEntity.documentId)
            EventTracker.sendAddFavoriteEvent(
                a.searchEntity.itemId,
                a.searchEntity.itemName,
                a.searchEntity.contentType.name
            )
        } else {
            FirestoreRepository.deleteFromCollection(a.searchEntity.documentId, FirestoreCollections.favorites)
            FirestoreRepository.decrementFavorite(a.searchEntity.itemName, a.searchEntity.documentId)
        }
    }

    /**
     * The dialog always has a share-with-image action first and a copy-URL action last, styled as
     * cancel. A get-this action goes between them only for partner or unlock-required items whose
     * itemId is not among the current user's unlocked codes. Each action's DetailRecordCallback
     * index (2, 3, 4) picks the step run when it is tapped. Any exception while building or
     * showing the dialog is caught and logged.
     */
    private fun showShareOptions() {
        val a = activity
        try {
            val dialog = AlertDialogBuilder("", AppUtils.getAppString(R.string.share_dialog_title), DialogStyle.IOS, true)

            val defaultStyle = ButtonStyle.DEFAULT
            dialog.addAction(DialogAction(
                AppUtils.getAppString(R.string.share_dialog_share_with_image),
                defaultStyle,
                DetailRecordCallback(a, 2)
            ))
            if (a.searchEntity.visibility == Visibility.partner || a.searchEntity.requiresUnlock) {
                if (!AppState.currentUser.unlockedCodes().contains(a.searchEntity.itemId)) {
                    dialog.addAction(DialogAction(
                        AppUtils.getAppString(R.string.share_dialog_get_this),
                        defaultStyle,
                        DetailRecordCallback(a, 3)
                    ))
                }
            }
            dialog.addAction(DialogAction(
                AppUtils.getAppString(R.string.copy_url),
                ButtonStyle.CANCEL,
                DetailRecordCallback(a, 4)
            ))
            dialog.show(a)
        } catch (e: Exception) {
            LoggerHolder.tree.error()
        }
    }

    /**
     * A null user and a user with an empty url both give an empty string, so nothing is opened.
     */
    private fun openUserUrl() {
        val targetUrl = activity.user?.url ?: ""
        if (targetUrl.isNotEmpty()) {
            NavigationHelper.openUrl(activity, targetUrl)
        }
    }
}
