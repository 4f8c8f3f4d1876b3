// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.actions

import android.content.Context
import app.core.MultiHolder
import app.detail.handlers.LambdaDispatcher
import app.json.SuccessDispatcher
import logging.LoggerHolder
import startup.CallbackDispatcher
import app.strings.JsonWrapper
import app.strings.MessageDialogHelper
import text.StringUtils
import app.widget4.InviteImageFailure
import app.widget4.InviteImageSuccess
import app.widget4.InviteInfo
import app.widget4.InviteKind
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.functions.HttpsCallableResult
import com.google.firebase.storage.StorageReference
import com.sytenia.ui.create.EditWidgetActivity
import java.util.UUID
import jsonutil.toStringOrEmpty

/**
 * Serves three completion flows, chosen by kind. first, second and third are cast differently in
 * each branch, so callers must pass them in the order that branch expects.
 */
class TaskCompletionListener(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : OnCompleteListener<Any?> {

    /**
     * Builds the edit flow's listener: requestId goes second, backSrc goes third, and kind is
     * fixed at 2, matching the casts in that branch.
     */
    constructor(activity: EditWidgetActivity, backSrc: String, requestId: UUID) : this(activity, requestId, backSrc, 2)

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            // Kind 0 runs after a storage upload. On success it requests the reference's download
            // URL and sends it, with path, through a LambdaDispatcher built with 18. On failure it
            // prints the exception and calls the callback with null.
            0 -> {
                val storageRef = first as StorageReference
                val callback = second as LambdaDispatcher
                val path = third as String
                if (task.isSuccessful) {
                    val urlTask = storageRef.downloadUrl
                    val handler = LambdaDispatcher(18, path, callback)
                    urlTask.addOnSuccessListener(SuccessDispatcher(handler, 9))
                } else {
                    val s = "[upload][image][upload][back] error ${task.exception}"
                    println(s)
                    callback.invoke(null)
                }
            }
            // Kind 2 stores the background source on the activity's current record and advances a
            // step. It does not check task.isSuccessful first.
            2 -> {
                val activity = first as EditWidgetActivity
                val backSrc = third as String
                val requestId = second as UUID
                activity.currentRecord.setBackSrc(backSrc)
                requestId.toString()
                LoggerHolder.logger.relayFourth()
                activity.advanceStep()
            }
            else -> {
                val context = (first as MultiHolder).primary as Context
                val callback = second as CallbackDispatcher
                val inviteKind = third as InviteKind
                val failure = InviteImageFailure

                // A failed call closes any timed dialog, shows an error toast and reports failure,
                // then returns before the result is read.
                if (!task.isSuccessful) {
                    LoggerHolder.logger.relayFourth()
                    // The teardown is wrapped so that a throw from dismiss or cancel is only
                    // logged, and the toast and callback still run. The same block is repeated in
                    // the failure branches below.
                    try {
                        // Dismiss the dialog and cancel its timer
                        if (MessageDialogHelper.timedDialog?.isShowing == true) {
                            MessageDialogHelper.timedDialog?.dismiss()
                        }
                        MessageDialogHelper.timedDialog = null
                        MessageDialogHelper.countDownTimer?.cancel()
                        MessageDialogHelper.countDownTimer = null
                        LoggerHolder.logger.relayFourthBare()
                    } catch (e: Exception) {
                        LoggerHolder.logger.relayFourth()
                    }
                    q8.b_2.showToast(context, q8.b_2.getString(2132018050))
                    callback.invoke(failure)
                    return
                }

                // The callable's data must be a map: a null result or any other type makes the
                // cast on the next line throw, outside any catch.
                val json = JsonWrapper("")
                val result = task.result as HttpsCallableResult?
                json.setJsonData(result?.data as Map<*, *>)

                // The "response" text maps to an InviteInfo value, and an unrecognised one falls
                // back to InviteInfo.unowned.
                val status = InviteInfo.parseChannel(toStringOrEmpty(json.getChild("response")))
                val invitationStatus = status ?: InviteInfo.unowned

                val invitationLink = toStringOrEmpty(json.getChild("url"))

                LoggerHolder.logger.relayFourth()

                // Branches on the status ordinal. 0 is handled like a failed call, 1 shows a short
                // message and fails, and 2 succeeds only when a non-empty url came back. Any
                // ordinal above 2 throws NoWhenBranchMatchedException.
                when (invitationStatus.ordinal) {
                    0 -> {
                        try {
                            if (MessageDialogHelper.timedDialog?.isShowing == true) {
                                MessageDialogHelper.timedDialog?.dismiss()
                            }
                            MessageDialogHelper.timedDialog = null
                            MessageDialogHelper.countDownTimer?.cancel()
                            MessageDialogHelper.countDownTimer = null
                            LoggerHolder.logger.relayFourthBare()
                        } catch (e: Exception) {
                            LoggerHolder.logger.relayFourth()
                        }
                        q8.b_2.showToast(context, q8.b_2.getString(2132018050))
                        callback.invoke(failure)
                    }

                    1 -> {
                        MessageDialogHelper.showShortMessage(context, q8.b_2.getString(2132017517))
                        callback.invoke(failure)
                    }

                    2 -> {
                        // Status 2 with an empty url is treated as a failure, with the same
                        // teardown and toast.
                        if (invitationLink.length == 0) {
                            try {
                                if (MessageDialogHelper.timedDialog?.isShowing == true) {
                                    MessageDialogHelper.timedDialog?.dismiss()
                                }
                                MessageDialogHelper.timedDialog = null
                                MessageDialogHelper.countDownTimer?.cancel()
                                MessageDialogHelper.countDownTimer = null
                                LoggerHolder.logger.relayFourthBare()
                            } catch (e: Exception) {
                                LoggerHolder.logger.relayFourth()
                            }
                            q8.b_2.showToast(context, q8.b_2.getString(2132018050))
                            callback.invoke(failure)
                        } else {
                            MessageDialogHelper.showShortMessage(context, q8.b_2.getString(2132018077))
                            // Success carries the link together with the invite kind that was
                            // passed in as third.
                            callback.invoke(InviteImageSuccess(invitationLink, inviteKind))
                        }
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }
}
