/*
 * Routes the preview dialog's callbacks to the right action by the integer kind given at
 * construction. Kinds 0 to 2 take a DialogAction and hand the work to the dialog's withRecord with
 * kinds 5 to 7, so those steps run only once a full RecordIconsetEntity is available. Kinds 3 to 8
 * take that entity and share, edit, bookmark or open it. Kind 9 and every other value take a
 * nullable UserEntity and write the user's details into the dialog's binding.
 */
package app.detail

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import callbacks.ResultCallback
import app.alert.AlertDialogBuilder
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import startup.CallbackDispatcher
import app.startup.SearchState
import app.ui.WidgetUtils
import app.widget4.NavigationHelper
import app.widget4.WidgetHelper
import com.sytenia.MyApp
import com.sytenia.entity.RecordIconsetEntity
import com.sytenia.entity.UserEntity
import com.sytenia.model.BookmarkManager
import com.sytenia.model.DynamicHandleType
import com.sytenia.ui.home.IconListActivity

class ActionHandler(val owner: RecordPreviewDialog, val kind: Int) : ResultCallback {
    override fun invoke(arg: Any?): Any {
        return when (kind) {
            0 -> {
                val action = (arg as DialogAction)
                // Uses the record directly if the dialog already holds it, or fetches it first,
                // then shows the kind 5 confirmation dialog.
                owner.withRecord(ActionHandler(owner, 5))
                Unit
            }
            1 -> {
                val action = (arg as DialogAction)
                val link = owner.getRecordLink()
                // A known link is shared at once, with no fetch; only when neither the record nor
                // the search has a code is the full record loaded so kind 6 can share its code.
                if (link != null) {
                    NavigationHelper.shareTemplateLink(owner.requireContext(), link)
                } else {
                    owner.withRecord(ActionHandler(owner, 6))
                }
                Unit
            }
            2 -> {
                val action = (arg as DialogAction)
                owner.withRecord(ActionHandler(owner, 7))
                Unit
            }
            3 -> {
                val r = (arg as RecordIconsetEntity)
                val intent = Intent(owner.getContext(), IconListActivity::class.java)
                // Takes the list from the dialog's own record, not from the argument, and falls
                // back to an empty list so the next screen never reads stale searches.
                SearchState.recentSearches = owner.record?.contents ?: java.util.ArrayList()
                if (owner.getContext() != null) owner.getContext()!!.startActivity(intent)
                Unit
            }
            4 -> {
                val r = (arg as RecordIconsetEntity)

                // The current bookmarked flag is passed in as the starting state; the toast
                // appears only when the result is bookmarked, not when a bookmark is removed.
                owner.bookmarked = BookmarkManager.toggleIconsetBookmark(owner.bookmarked, r.docId, r)
                if (owner.bookmarked) {
                    WidgetUtils.showCenteredToast(owner.requireContext(), WidgetUtils.getAppString(2132017196))
                }
                // Re-reads the stored flags to redraw both buttons, which also sets bookmarked
                // again from preferences.
                owner.updateIcons()
                Unit
            }
            5 -> {
                val r = (arg as RecordIconsetEntity)
                val dialog = AlertDialogBuilder(
                    WidgetUtils.getAppString(2132017393),
                    WidgetUtils.getAppString(2132017238),
                    DialogStyle.DIALOG, true
                )

                dialog.addAction(
                    DialogAction(
                        WidgetUtils.getAppString(2132018077),
                        ButtonStyle.DEFAULT, CallbackDispatcher(10, r, owner)
                    )
                )

                // The cast throws if the dialog is not hosted in an AppCompatActivity.
                dialog.show(owner.getActivity() as AppCompatActivity)
                Unit
            }
            6 -> {
                val r = (arg as RecordIconsetEntity)
                NavigationHelper.shareTemplateLink(owner.requireContext(), r.code)
                Unit
            }
            7 -> {
                val r = (arg as RecordIconsetEntity)
                WidgetHelper.showTextInputDialog(owner.requireContext(), r.title, r.code, DynamicHandleType.record)
                Unit
            }
            8 -> {
                val r = (arg as RecordIconsetEntity)
                if (NavigationHelper.checkItemPayment(owner.requireContext(), r.uid, r.code, r.isPremium)) {
                    // Opening another user's paid or free iconset bookmarks it automatically;
                    // false is passed as the starting state, and the user's own records are never
                    // bookmarked.
                    if (!owner.bookmarked && r.uid != MyApp.userId) {
                        owner.bookmarked = BookmarkManager.toggleIconsetBookmark(false, r.docId, r)
                        owner.updateIcons()

                    }
                    // Runs whether or not the bookmark step ran, but only once the payment check
                    // passes.
                    NavigationHelper.openIconset(owner.requireContext(), r, 8)
                }
                Unit
            }
            9 -> {
                val u = (arg as UserEntity?)
                // The binding is assumed to still exist; the fetch can finish after the view is
                // gone, and then this line throws.
                if (u != null) { owner.binding!!.baseUserNameText.text = u.name }
                Unit
            }
            else -> {
                // Covers kind 10, which the dialog uses for the record owner, and any other kind
                // value.
                val u = (arg as UserEntity?)
                if (u != null) {
                    owner.binding!!.connectedNameText.text = u.name
                    WidgetUtils.loadImageIntoView(owner.binding!!.connectedImageView, owner.binding!!.connectedImageView.context, u.image)
                }
                Unit
            }
        }
    }
}
