/*
 * Starts an asynchronous Firestore read of a document reference and tells the user about failure
 * with an app alert. If the task fails later, the failure listener shows the alert. If an
 * exception is thrown while the read is being started, the catch block first clears the timed
 * dialog and countdown timer kept in MessageDialogHelper, then shows the same alert.
 */
package app.widget4

import com.google.firebase.firestore.DocumentReference as DocumentRef
import app.logging2.Logger2
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import com.sytenia.MainActivity
import com.sytenia.R

/**
 * Helper for loading the data behind a reference.
 */
object AdLoadHelper {

    /**
     * Fetches [refId]; if the request cannot be started, closes the timed dialog and shows an error message.
     */
    fun loadAdWithFallback(
        context: MainActivity,
        refId: DocumentRef
    ) {
        try {
            var host: MainActivity? = context
            Logger2.relayFourth()
            // The try covers only starting the request; listener callbacks run later, outside this
            // catch.
            refId.get()
                .addOnFailureListener {
                    host?.let {
                        WidgetUtils.showAlert(it, WidgetUtils.getAppString(R.string.wca_load_failed), null, 4)
                    }
                    Logger2.relayFourth()
                }
                .addOnSuccessListener {
                    Logger2.relayFourth()
                }
        } catch (e: Exception) {

            try {
                MessageDialogHelper.timedDialog?.let { if (it.isShowing) it.dismiss() }
                MessageDialogHelper.timedDialog = null
                MessageDialogHelper.countDownTimer?.cancel()
                MessageDialogHelper.countDownTimer = null
                Logger2.relayFourth()
            } catch (e2: Exception) {
                Logger2.relayFourth()
            }

            // This sits outside the inner try, so the alert still appears when clearing the dialog
            // throws.
            WidgetUtils.showAlert(context, WidgetUtils.getAppString(R.string.wca_load_failed), null, 4)

            Logger2.relayFourth()
        }
    }
}
