/*
 * Handles clicks for the widget detail dialog, with one listener instance per button, told apart
 * by action. Most branches call dialog.loadWidget with a RecordDetailAction code, or build an
 * alert whose buttons carry further RecordDetailAction codes, so the work for codes 2 to 8 lives
 * in RecordDetailAction. Ownership comes from comparing MyApp.userId with dialog.ownerId, and it
 * changes what branches 1 and 3 offer. Branch 2 checks state, then network, and then either
 * refreshes the set button directly or hands refreshSetButton to a RewardedAdManager as its
 * RewardAction.
 */
package app.detail

import android.net.ConnectivityManager
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.alert.AlertDialogBuilder
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import app.logging2.CodecCallbacks
import app.ui.WidgetUtils
import app.widget4.RewardedAdManager
import app.widget4.UrlHandler
import app.widget4.WidgetHelper
import com.sytenia.MyApp
import com.sytenia.model.FavoriteManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One listener class serves several buttons, and action picks the branch: 0 dismisses, 1 shows an
 * alert, 2 to 5 have their own branches, and any other value loads with RecordDetailAction code 2.
 */
class ProfileDialogClickListener(private val dialog: WidgetDetailDialogFragment, private val action: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        val op: Int
        op = action
        if (op != 0) {
            if (op != 1) {
                if (op != 2) {
                    if (op != 3) {
                        if (op != 4) {
                            if (op != 5) {
                                dialog.loadWidget(RecordDetailAction(dialog, 2))
                            } else {
                                val favoriteId = dialog.favoriteId
                                // Both favoriteId and the document ID must be non-null. If either
                                // is missing, the click does nothing.
                                if (favoriteId != null) {
                                    val documentId = dialog.getDocumentId()
                                    if (documentId != null) {
                                        val viewModel = dialog.viewModel
                                        // toggleFavorite receives the current state from the view
                                        // model, and its return value is stored as the new state
                                        // before updateFavoriteButtons is called.
                                        viewModel.setFavorite(FavoriteManager.toggleFavorite(dialog.viewModel.isFavorite(), favoriteId, documentId, dialog.widget, dialog.search))
                                        dialog.updateFavoriteButtons()
                                    }
                                }
                            }
                        } else {
                            val user = dialog.user
                            // A null user makes the click a no-op.
                            if (user != null) {
                                WidgetHelper.startUserActivity(dialog.requireContext(), user)
                            }
                        }
                    } else if (MyApp.userId != dialog.ownerId) {
                        dialog.loadWidget(RecordDetailAction(dialog, 8))
                    } else {
                        dialog.loadWidget(RecordDetailAction(dialog, 6))
                    }
                } else {
                    dialog.getOwnership()
                    // When isSetOk is already true, the network and ad path is skipped and code 7
                    // is loaded directly.
                    if (!dialog.viewModel.isSetOk()) {
                        val context = dialog.requireContext()
                        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
                        val connectivityManager = context.getSystemService("connectivity") as ConnectivityManager
                        // A null capabilities result is treated as no connection and shows the
                        // alert below instead of refreshing.
                        if (connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork) != null) {
                            // When this check returns true, the set button is refreshed at once.
                            // Otherwise the refresh is deferred to the RewardAction given to
                            // RewardedAdManager.
                            if (com.bumptech.glide.c_2.F()) {
                                dialog.refreshSetButton()
                            } else {
                                val rewardedAdManager = RewardedAdManager(RewardAction { dialog.refreshSetButton() }, dialog.requireContext(), 0)
                                // load runs in a new scope on the Main dispatcher, so it starts on
                                // the main thread.
                                CoroutineScope(Dispatchers.Main).launch {
                                    rewardedAdManager.load()
                                }
                            }
                        } else {
                            CodecCallbacks.relayEmpty()
                            UrlHandler.showAlert(dialog.requireActivity(), WidgetUtils.getAppString(2132018026))
                        }
                    } else {
                        CodecCallbacks.relayEmpty()
                        dialog.loadWidget(RecordDetailAction(dialog, 7))
                    }
                }
            } else {
                // Any exception while building or showing the alert, including a failed cast of
                // dialog.context to AppCompatActivity, is caught and CodecCallbacks.relayError is
                // called instead of crashing.
                try {
                    val builder = AlertDialogBuilder("", WidgetUtils.getAppString(2132018269), DialogStyle.IOS, true)
                    // The owner gets a single CANCEL-styled action with code 3. Anyone else gets a
                    // DEFAULT action with code 4 and a CANCEL action with code 5.
                    if (MyApp.userId == dialog.ownerId) {
                        builder.addAction(DialogAction(WidgetUtils.getAppString(2132017393), ButtonStyle.CANCEL, RecordDetailAction(dialog, 3)))
                    } else {
                        builder.addAction(DialogAction(WidgetUtils.getAppString(2132018275), ButtonStyle.DEFAULT, RecordDetailAction(dialog, 4)))
                        builder.addAction(DialogAction(WidgetUtils.getAppString(2132018193), ButtonStyle.CANCEL, RecordDetailAction(dialog, 5)))
                    }
                    builder.show(dialog.context as AppCompatActivity)
                } catch (e: Exception) {
                    CodecCallbacks.relayError()
                }
            }
        } else {
            dialog.dismiss()
        }
    }
}
