/*
 * Dispatches a click by kind, casting target and payload to the types each branch expects, so a
 * mismatched pair throws ClassCastException. Kinds 1 to 3 dismiss a sheet or dialog and then run
 * the DialogAction's callback. Kind 0 handles the ad dialog's action button, and any other kind
 * passes target, payload and the view to wj.a.
 */
package ads.widget

import android.view.View
import com.inmobi.media.ads.network.inmobiJson.model.Image
import com.inmobi.media.wj
import com.sytenia.entity.ADEntity
import app.widget4.NavigationHelper
import app.dialog2.ActionDialogFragment
import app.dialog2.ActionSheetFragment
import app.dialog2.CancelableActionSheetFragment
import app.dialog2.DialogAction

// kind selects which screen the click belongs to and how target and payload are read.
class ActionClickListener(
    val kind: Int,
    val target: Any,
    val payload: Any
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val dialog = target as AdDialogFragment
                val entity = payload as ADEntity
                if (com.bumptech.glide.c_2.F()) {
                    dialog.dismiss()
                } else {
                    // Saving the current bar's progress (0 when there is no bar) and setting
                    // pendingAnimation lets AdDialogFragment.onResume finish that bar over the
                    // remaining time when the user comes back.
                    dialog.pendingAnimation = true
                    dialog.savedProgress = dialog.getSeekBar(dialog.index)?.progress ?: 0
                    // Only an exact match with the premium link opens the payment screen; every
                    // other link goes to openUrl.
                    if (entity.getLink() == "sytenia://premium") {
                        dialog.context?.let { NavigationHelper.openPayment(it) }
                    } else {
                        NavigationHelper.openUrl(null, entity.getLink())
                    }
                    // onDismiss reads finished to decide whether onAdError runs before onAdClose.
                    dialog.finished = true
                }
            }
            1 -> {
                val sheet = target as ActionSheetFragment
                val action = payload as DialogAction
                sheet.dismiss()
                // Dismissing comes first; when action.action is null the click only closes the
                // sheet.
                action.action?.invoke(action)
            }
            2 -> {
                val dialog = target as ActionDialogFragment
                val action = payload as DialogAction
                dialog.dismiss()
                action.action?.invoke(action)
            }
            3 -> {
                val sheet = target as CancelableActionSheetFragment
                val action = payload as DialogAction
                sheet.dismiss()
                action.action?.invoke(action)
            }
            else -> wj.a(target as wj, payload as Image, view)
        }
    }
}
