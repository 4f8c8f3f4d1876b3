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
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.RuntimeExecutionException
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.storage.StorageReference
import com.sytenia.ui.create.EditWidgetActivity
import ja.M_2
import mc.b0_2
import mc.m0_2
import oc.a1_2
import java.util.UUID
import jsonutil.toStringOrEmpty

/**
 * What first, second and third mean depends on kind. Each branch casts them, so a mismatched
 * combination throws ClassCastException.
 */
class TaskCompletionListener(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : OnCompleteListener<Any?> {

    /**
     * requestId goes to second and backSrc to third, matching the casts in branch 2.
     */
    constructor(activity: EditWidgetActivity, backSrc: String, requestId: UUID) : this(activity, requestId, backSrc, 2)

    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            0 -> {
                val storageRef = first as StorageReference
                val callback = second as LambdaDispatcher
                val path = third as String
                // On success the download URL is fetched and passed on with path. On failure the
                // callback receives null.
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
            1 -> {
                val storageTask = first as Task<Any?>
                val continuation = second as Continuation<Any?, Any?>
                val completionSource = third as TaskCompletionSource<Any?>
                val result: Any?
                try {
                    result = continuation.then(storageTask as Task<Any?>)
                } catch (e: RuntimeExecutionException) {
                    // When the cause is an Exception, the source fails with that cause rather than
                    // the wrapper.
                    if (e.cause is Exception) {
                        completionSource.setException(e.cause as Exception)
                        return
                    }
                    completionSource.setException(e)
                    return
                } catch (e: Exception) {
                    completionSource.setException(e)
                    return
                }
                // setResult throws on an already completed source, so this check covers a
                // continuation that completed it itself.
                if (!completionSource.task.isComplete) {
                    completionSource.setResult(result)
                }
            }
            2 -> {
                val activity = first as EditWidgetActivity
                val backSrc = third as String
                val requestId = second as UUID
                activity.currentRecord.setBackSrc(backSrc)
                requestId.toString()
                LoggerHolder.logger.relayFourth()
                activity.advanceStep()
            }
            3 -> {
                val authTask = first as Task<String>
                val applier = second as a1_2
                val appCheckTask = third as Task<String>
                val headers = b0_2()
                // A bearer header is added only when the auth task succeeded with a non-null
                // token.
                if (authTask.isSuccessful) {
                    val token = authTask.result
                    M_2.o("FirestoreCallCredentials", "Successfully fetched auth token.", 1)
                    if (token != null) {
                        headers.f(n9.j_2.c, "Bearer $token")
                    }
                } else {
                    val exception = authTask.exception
                    // These two exception kinds proceed without authentication. Any other auth
                    // failure fails the applier and stops.
                    if (exception is q8.d_2) {
                        M_2.o("FirestoreCallCredentials", "Firebase Auth API not available, not using authentication.", 1)
                    } else {
                        if (exception !is Q9.a_2) {
                            M_2.o("FirestoreCallCredentials", "Failed to get auth token: %s.", 2, exception)
                            applier.a(m0_2.j.g(exception))
                            return
                        }
                        M_2.o("FirestoreCallCredentials", "No user signed in, not using authentication.", 1)
                    }
                }
                if (appCheckTask.isSuccessful) {
                    val appCheckToken = appCheckTask.result
                    // An empty AppCheck token is skipped rather than sent.
                    if (appCheckToken != null && appCheckToken.isNotEmpty()) {
                        M_2.o("FirestoreCallCredentials", "Successfully fetched AppCheck token.", 1)
                        headers.f(n9.j_2.d, appCheckToken)
                    }
                } else {
                    val exception = appCheckTask.exception
                    // Only this exception kind is tolerated. Other AppCheck failures fail the
                    // applier.
                    if (exception !is q8.d_2) {
                        M_2.o("FirestoreCallCredentials", "Failed to get AppCheck token: %s.", 2, exception)
                        applier.a(m0_2.j.g(exception))
                        return
                    }
                    M_2.o("FirestoreCallCredentials", "Firebase AppCheck API not available.", 1)
                }
                // Checks that applier.j is false, with the message that apply() or fail() was
                // already called.
                a.a_2.z("apply() or fail() already called", !applier.j)
                val callHeaders = applier.c
                callHeaders.d(headers)
                val context = applier.e
                // The previous context value is restored in finally, even when creating the stream
                // throws.
                val previous = context.a()
                val stream: oc.r_2
                try {
                    stream = applier.a_5.b(applier.b, callHeaders, applier.d, applier.g)
                } finally {
                    context.c(previous)
                }
                applier.b(stream)
            }
            4 -> {
                val channel = first as n9.n_2
                val calls = second as Array<mc.f_2?>
                val listener = third as N9.b_2
                val call = task.result as mc.f_2
                // The call is stored in calls[0] before the listener is built, so that listener
                // can reach it through the shared array.
                calls[0] = call
                val callListener = n9.k(channel, listener, calls)
                val headers = b0_2()
                headers.f(n9.n_2.g, "${n9.n_2.j} fire/25.1.1 grpc/")
                headers.f(n9.n_2.h, channel.e)
                headers.f(n9.n_2.i, channel.e)
                val provider = channel.f
                if (provider != null) {
                    val metadataProvider = provider as n9.i_2
                    val userAgentProvider = metadataProvider.b
                    val heartbeatProvider = metadataProvider.a
                    if (heartbeatProvider.get() != null && userAgentProvider.get() != null) {
                        val code = M.V_2.f(
                            (heartbeatProvider.get() as s9.g_2).a()
                        )
                        // A zero code adds no header.
                        if (code != 0) {
                            headers.f(n9.i_2.d, code.toString())
                        }
                        headers.f(n9.i_2.e, (userAgentProvider.get() as U9.b_2).a())
                        val options = metadataProvider.c
                        if (options != null) {
                            val appId = options.b
                            // An empty app id adds no header.
                            if (appId.length != 0) {
                                headers.f(n9.i_2.f, appId)
                            }
                        }
                    }
                }
                call.e(callListener, headers)
                (listener.c as B6.d_2).w(f7.i_2(listener, 9))
                calls[0]!!.c(1)
            }
            else -> {
                val context = (first as MultiHolder).primary as Context
                val callback = second as CallbackDispatcher
                val inviteKind = third as InviteKind
                val failure = InviteImageFailure

                // Failure path: close any timed dialog, show a message, then report failure.
                if (!task.isSuccessful) {
                    LoggerHolder.logger.relayFourth()
                    // Dialog cleanup is wrapped so an exception there still lets the message and
                    // failure callback run.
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
                    q8.b_2.U0(context, q8.b_2.U(2132018050))
                    callback.invoke(failure)
                    return
                }

                val json = JsonWrapper("")
                val result = task.result as p9.n_2?
                json.setJsonData(result?.a as Map<*, *>)

                val status = InviteInfo.parseChannel(toStringOrEmpty(json.getChild("response")))
                // When parseChannel returns null, the status falls back to InviteInfo.unowned.
                val invitationStatus = status ?: InviteInfo.unowned

                val invitationLink = toStringOrEmpty(json.getChild("url"))

                LoggerHolder.logger.relayFourth()

                // Ordinal 0 acts like a task failure. Ordinal 1 shows a message and fails. Ordinal
                // 2 succeeds only with a non-empty link.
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
                        q8.b_2.U0(context, q8.b_2.U(2132018050))
                        callback.invoke(failure)
                    }

                    1 -> {
                        MessageDialogHelper.showShortMessage(context, q8.b_2.U(2132017517))
                        callback.invoke(failure)
                    }

                    2 -> {
                        // An empty url counts as failure even when the status is ordinal 2.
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
                            q8.b_2.U0(context, q8.b_2.U(2132018050))
                            callback.invoke(failure)
                        } else {
                            MessageDialogHelper.showShortMessage(context, q8.b_2.U(2132018077))
                            callback.invoke(InviteImageSuccess(invitationLink, inviteKind))
                        }
                    }

                    else -> throw NoWhenBranchMatchedException()
                }
            }
        }
    }
}
