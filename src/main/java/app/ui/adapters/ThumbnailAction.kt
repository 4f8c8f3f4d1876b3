/*
 * Callback tied to one adapter position; kind picks the path. Kind 0 passes the position to
 * IconAdapter.onUnlock. Otherwise it closes and clears the shared timed dialog and timer. For a
 * non-null bitmap, it then sets the bitmap as the image of the RecordIconEntity at that position
 * in the RecyclerAdapter's source and hands that entity to the state callback.
 */
package app.ui.adapters

import android.graphics.Bitmap
import app.widget.IconConfigureCallback
import logging.Logger
import app.strings.MessageDialogHelper
import com.sytenia.entity.RecordIconEntity

class ThumbnailAction(val target: androidx.recyclerview.widget.RecyclerView.Adapter<*>, val position: Int, val kind: Int,) : Ld.l {

    override fun invoke(bitmap: Any?): Any? {
        if (kind == 0) {
            (target as IconAdapter).onUnlock.invoke(position)
        } else {
            (target as RecyclerAdapter).let { adapter ->
                bitmap as Bitmap?
                try {
                    val dialog = MessageDialogHelper.timedDialog
                    if (dialog != null && dialog.isShowing) {
                        MessageDialogHelper.timedDialog?.dismiss()
                    }
                    MessageDialogHelper.timedDialog = null
                    MessageDialogHelper.countDownTimer?.cancel()
                    MessageDialogHelper.countDownTimer = null
                    Logger.log()
                } catch (e: Exception) {
                    Logger.log()
                }
                // A null bitmap leaves the entity unchanged and skips the callback.
                if (bitmap != null) {
                    ((adapter.source as List<*>)[position] as RecordIconEntity).image = bitmap
                    (adapter.state as IconConfigureCallback).invoke((adapter.source as List<*>)[position])
                }
            }
        }
        return Unit
    }
}
