/*
 * Serves as the completion of the timed confirmation after a text-only profile save. The local
 * "updateProfile" broadcast is sent on the application context before the dialog is dismissed, so
 * receivers get it while the dialog is still present.
 */
package app.detail

import android.content.Intent
import android.support.v4.media.session.b_2
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * Broadcasts "updateProfile" and dismisses the edit profile dialog.
 * Both modes do the same.
 */
class DismissAndBroadcastAction(
    private val dialog: EditProfileDialogFragment,
    private val mode: Int
) : () -> Unit {

    override fun invoke() {
        when (mode) {
            0 -> {
                LocalBroadcastManager.getInstance(b_2.appContext())
                    .sendBroadcast(Intent("updateProfile"))
                dialog.dismiss()
            }
            else -> {
                LocalBroadcastManager.getInstance(b_2.appContext())
                    .sendBroadcast(Intent("updateProfile"))
                dialog.dismiss()
            }
        }
    }
}
