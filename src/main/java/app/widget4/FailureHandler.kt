/*
 * Handles a task failure by closing the shared timed dialog and cancelling its countdown timer in
 * MessageDialogHelper. It then shows an app string as an alert on the activity held by
 * activityRef. The public constructors only choose mode 1 or 0, and mode only adds a final debug
 * log.
 */
package app.widget4

import android.app.Activity
import com.google.firebase.firestore.DocumentReference as DocumentRef
import app.logging2.Logger2
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import com.google.android.gms.tasks.OnFailureListener
import kotlin.jvm.internal.O_2

class FailureHandler private constructor(
    val mode: Int,
    val activityRef: O_2
) : OnFailureListener {

    /**
     * Only selects mode 1. The document reference does not reach any field.
     */
    constructor(documentRef: DocumentRef, activityRef: O_2) : this(1, activityRef)

    constructor(activityRef: O_2) : this(0, activityRef)

    override fun onFailure(e: Exception) {
        try {

            // The dialog is dismissed only while showing. The reference is still cleared, so a
            // later failure has nothing stale to close.
            if (MessageDialogHelper.timedDialog != null && MessageDialogHelper.timedDialog!!.isShowing) {
                MessageDialogHelper.timedDialog!!.dismiss()
            }
            MessageDialogHelper.timedDialog = null
            if (MessageDialogHelper.countDownTimer != null) {
                MessageDialogHelper.countDownTimer!!.cancel()
                MessageDialogHelper.countDownTimer = null
            }

            Logger2.debug()
        } catch (ex: Exception) {
            Logger2.debug()
        }
        // This runs outside the try, so if activityRef.a is not an Activity the cast throws from
        // onFailure.
        UrlHandler.showAlert(activityRef.a as Activity, WidgetUtils.getAppString(2132018052))
        if (mode != 0) {
            Logger2.debug()
        }
    }
}
