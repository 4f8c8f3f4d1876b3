/*
 * Routes the completion of one Play services Task to one of several handlers, chosen by the
 * integer kind given at construction. Each handler casts target and argument to its own types, so
 * a caller must pair each kind with matching objects or the cast throws. Kinds 0, 1 and 5 finish a
 * sign-in by setting MyApp.userId and loading the user. Kinds 6 to 10 read a callable function's
 * reply, branch on the ordinal of a parsed response enum, and then invoke the callback, start a
 * download or throw. Failure paths share the progress dialog and timer held in
 * MessageDialogHelper, and any kind not listed is handled as a review request.
 */
package app.launch

import com.google.firebase.auth.FirebaseAuthUserCollisionException
import com.google.firebase.auth.AuthResult
import app.startup.ActionEvent
import app.startup.ActionHandler
import startup.CallbackDispatcher
import app.alert.AlertDialogBuilder
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.SetOptions
import com.google.firebase.functions.HttpsCallableResult
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.ui.create.EditWidgetActivity
import com.sytenia.ui.login.GoogleSignInActivity
import app.constants.Constants
import app.detail.handlers.LambdaDispatcher
import errors.UnhandledCaseException as ErrorException
import callbacks.ResultCallback as FontCallbackWrapper
import gif.GifConverter
import app.strings.JsonWrapper
import app.strings.MessageDialogHelper
import app.core.MultiHolder
import intents.IntentConsumer
import java.io.ByteArrayInputStream
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.widget.util2.ResponseUtils
import app.widget.TimestampCallback
import app.widget4.AppState
import store.ClickListener
import app.widget4.DiySuccess
import app.widget4.ItemSuccess
import app.widget4.FirestoreRepository
import store.MediaDownloader
import app.widget4.NavigationHelper
import app.widget4.NormalState
import app.widget4.InviteInfo as UrlHandler
import app.widget4.DiySuccess as VideoSuccess
import timber.log.Timber
import app.utils.AppUtils
import binding.ProcessingCompleteBinding
import app.ui.WidgetUtils
import jsonutil.toStringOrEmpty
import jsonutil.toBooleanOrFalse

/**
 * One instance handles one completion; the constructor values never change, so a different handler
 * needs a new instance.
 */
class HostFragment(
    val kind: Int,
    val target: Any?,
    val argument: Any?,
) : OnCompleteListener<Any?> {
    /**
     * Reads the task's success flag first in every branch that uses the result, and only then
     * reads task.result.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            // For a credential task, a collision failure and a success both continue with
            // firebaseAuthWithGoogle(credential) and the same credential. Any other failure resets
            // the screen so the user can try again.
            0 -> {
                val owner = target as GoogleSignInActivity
                val credential = argument as AuthCredential
                if (!task.isSuccessful) {
                    if (task.exception is FirebaseAuthUserCollisionException) {
                        owner.firebaseAuthWithGoogle(credential)
                    } else {
                        WidgetUtils.showToastOnMainThread(owner, "error512")
                        // Clears the signing-out flag before the button is shown again, so the
                        // activity does not stay in its signing-out state after an error.
                        owner.signingOut = false
                        owner.showSignInButton()
                    }
                    // Runs after either failure path, so both the collision case and the reset
                    // case are logged.
                    Timber.d("credential task failed: ${task.exception}")
                } else {
                    // user can be null on a successful AuthResult, which is why isAnonymous is
                    // read through a safe call.
                    val account = (task.result as AuthResult).user
                    Timber.d("credential task succeeded: ${account?.isAnonymous}")
                    owner.firebaseAuthWithGoogle(credential)
                }
            }

            // Finishes Google sign-in: the uid is kept in the "widgetclubapp" preferences (mode 0,
            // private to the app) and in MyApp.userId, and then the current user is fetched.
            1 -> {
                val owner = target as GoogleSignInActivity
                val context = argument as Context
                // the result of a failed task cannot be read, so it is only taken on success
                val uid = if (task.isSuccessful) (task.result as AuthResult).user?.uid else null
                // A successful task whose user is null is treated like a failure: the user sees
                // the error toast and the sign-in button returns.
                if (task.isSuccessful && uid != null) {
                    val preferences: SharedPreferences? = android.support.v4.media.session.b_2.appContext()
                        .getSharedPreferences("widgetclubapp", 0)
                    // If no preferences object is returned, the uid is not saved to disk, but
                    // MyApp.userId is still set and the fetch still runs.
                    if (preferences != null) {
                        AppUtils.saveStringPreference(preferences, "uid", uid)
                    }
                    MyApp.userId = uid
                    // Hands owner and context to LambdaDispatcher, which receives the fetch
                    // result; the sign-in screen's next step depends on that call.
                    FirestoreRepository.fetchCurrentUser(LambdaDispatcher(15, owner, context))
                } else {
                    WidgetUtils.showToastOnMainThread(owner, "error15")
                    owner.signingOut = false
                    owner.showSignInButton()
                }
            }

            // Passes the intent on without checking task success, so the consumer runs after both
            // successful and failed tasks.
            2 -> (target as IntentConsumer)
                .accept(argument as Intent)

            // Passes the Uri held in target, as a string, to the dispatcher whatever the task's
            // outcome; the task result itself is not read.
            3 -> {
                val uri = target as Uri
                println("[upload][image][upload] update name top - $uri")
                (argument as LambdaDispatcher).invoke(uri.toString())
            }

            // Logs the id and moves the editor to its next step whether or not the task succeeded.
            4 -> {
                val id = target as UUID
                val owner = argument as EditWidgetActivity
                Timber.d(id.toString())
                owner.advanceStep()
            }

            // Finishes anonymous sign-in. Both a failed task and a success with no current user
            // call retry, and only a real user goes on to the user fetch.
            5 -> {
                val auth = target as FirebaseAuth
                val retry = argument as () -> Unit
                Timber.d("signInAnonymously completed")
                if (task.isSuccessful) {
                    val currentUser = auth.currentUser
                    if (currentUser == null) {
                        retry.invoke()
                        Timber.d("signInAnonymously returned no user")
                    } else {
                        val uid = currentUser.uid
                        MyApp.userId = uid
                        // Tags crash reports with the same uid that was just stored in
                        // MyApp.userId.
                        FirebaseCrashlytics.getInstance().setUserId(MyApp.userId)
                        Timber.d("[login] signInAnonymously succesfully with user : MyApp:$uid")
                        // Passes uid and the same retry function on to CallbackDispatcher, so the
                        // step that handles the fetched user can start the sign-in again.
                        FirestoreRepository.fetchUser({ CallbackDispatcher(2, uid, retry).invoke(it) }, uid)
                    }
                } else {
                    Timber.d("signInAnonymously failed")
                    Timber.d("signInAnonymously failed, retrying")
                    Timber.e(task.exception, "signInAnonymously:failure")
                    Timber.d("retrying signInAnonymously")
                    // Retry is called after the failure has been logged with its exception.
                    retry.invoke()
                }
            }

            // Handles the reply to the GIF request: packed.primary must be a Context, and the
            // ActionHandler gets NormalState on every path that does not start a download.
            6 -> {
                val packed = target as MultiHolder
                val activity = packed.primary as Context
                val callback = argument as ActionHandler
                if (!task.isSuccessful) {
                    Timber.d("request failed")
                    // closes the progress dialog and stops its timer
                    try {
                        if (MessageDialogHelper.dialog?.isShowing == true) {
                            MessageDialogHelper.dialog?.dismiss()
                        }
                        // The reference is cleared even when the dialog was not showing, so later
                        // code finds no stale dialog or timer.
                        MessageDialogHelper.dialog = null
                        MessageDialogHelper.timer?.cancel()
                        MessageDialogHelper.timer = null
                        Timber.d("progress dialog dismissed")
                    } catch (e: Exception) {
                        Timber.d("progress dialog could not be dismissed")
                    }
                    WidgetUtils.showToastOnMainThread(activity,
                        WidgetUtils.getAppString(R.string.bad_network))
                    // The callback tells the caller that the request ended with no result, so its
                    // waiting state can end.
                    callback.invoke(NormalState.INSTANCE)
                } else {
                    // The reply data must be a Map. A null or differently shaped reply makes the
                    // cast throw before any branch runs.
                    val data = JsonWrapper("")
                    val body = (task.result as HttpsCallableResult?)?.data
                    data.setJsonData(body as Map<*, *>)
                    // If parseChannel cannot map the "response" text, UrlHandler.unowned is used
                    // instead. The branch below depends on the enum's declaration order, so
                    // reordering its constants changes which branch runs.
                    val format = UrlHandler.urlHandler.parseChannel(
                        toStringOrEmpty(data.getChild("response"))) ?: UrlHandler.unowned
                    val url = toStringOrEmpty(data.getChild("url"))
                    Timber.d("response received")
                    // Ordinal 0 is handled like a network failure, 1 means the feature is off on
                    // this device, 2 starts a download, and any other value throws ErrorException.
                    when (format.ordinal) {
                        0 -> {
                            try {
                                if (MessageDialogHelper.dialog?.isShowing == true) {
                                    MessageDialogHelper.dialog?.dismiss()
                                }
                                MessageDialogHelper.dialog = null
                                MessageDialogHelper.timer?.cancel()
                                MessageDialogHelper.timer = null
                                Timber.d("progress dialog dismissed")
                            } catch (e: Exception) {
                                Timber.d("progress dialog could not be dismissed")
                            }
                            WidgetUtils.showToastOnMainThread(activity,
                                WidgetUtils.getAppString(R.string.bad_network))
                            callback.invoke(NormalState.INSTANCE)
                        }

                        1 -> {
                            // No progress dialog is dismissed on this path; only the short message
                            // is shown before the callback.
                            MessageDialogHelper.showShortMessage(activity,
                                WidgetUtils.getAppString(R.string.diy_disabled_on_device))
                            callback.invoke(NormalState.INSTANCE)
                        }

                        2 -> {
                            // The timed dialog shown here becomes the MessageDialogHelper dialog
                            // that the failure paths dismiss.
                            MessageDialogHelper.showTimedDialog(
                                packed.primary as Context,
                                "",
                                WidgetUtils.getAppString(R.string.downloading_gif),
                            )
                            // GifConverter receives format, callback and packed, so the callback
                            // is answered after the download, not here.
                            val downloadCallback = GifConverter(format, callback, packed)
                            // The download runs on Dispatchers.IO so the network work stays off
                            // the calling thread; onComplete returns before it finishes.
                            CoroutineScope(Dispatchers.IO).launch {
                                MediaDownloader.downloadGif(url, activity, downloadCallback)
                            }
                        }

                        else -> throw ErrorException(19, false)
                    }
                }
            }

            // Handles the reply to an item purchase. Unlike kinds 6, 8 and 10, the reply data is
            // turned into text and parsed from a byte stream instead of being passed as a Map.
            7 -> {
                val context = (target as MultiHolder).primary as Context
                val callback = argument as FontCallbackWrapper
                if (!task.isSuccessful) {
                    Timber.d("request failed")
                    try {
                        if (MessageDialogHelper.dialog?.isShowing == true) {
                            MessageDialogHelper.dialog?.dismiss()
                        }
                        MessageDialogHelper.dialog = null
                        MessageDialogHelper.timer?.cancel()
                        MessageDialogHelper.timer = null
                        Timber.d("progress dialog dismissed")
                    } catch (e: Exception) {
                        Timber.d("progress dialog could not be dismissed")
                    }
                    WidgetUtils.showToastOnMainThread(context,
                        WidgetUtils.getAppString(R.string.bad_network))
                    callback.invoke(NormalState.INSTANCE)
                } else {
                    val result = task.result as HttpsCallableResult?
                    val response = (result?.data).toString().toByteArray(Charsets.UTF_8)
                    val stream = ByteArrayInputStream(response)
                    val data = JsonWrapper(stream)
                    // Uses ClickListener's parser and fallback. Ordinals 5 and 6 count as success,
                    // 0 to 4, 7 and 8 as failure, and anything else throws.
                    val format = ClickListener.urlHandler.parseFormat(
                        toStringOrEmpty(data.getChild("response")),
                    ) ?: ClickListener.unowned
                    // orderId and itemId are read before branching but are used only on the
                    // success path.
                    val orderId = toStringOrEmpty(data.getChild("orderId"))
                    val itemId = toStringOrEmpty(data.getChild("itemId"))
                    Timber.d(stream.toString())
                    when (format.ordinal) {
                        0, 1, 2, 3, 4, 7, 8 -> {
                            try {
                                if (MessageDialogHelper.dialog?.isShowing == true) {
                                    MessageDialogHelper.dialog?.dismiss()
                                }
                                MessageDialogHelper.dialog = null
                                MessageDialogHelper.timer?.cancel()
                                MessageDialogHelper.timer = null
                                Timber.d("progress dialog dismissed")
                            } catch (e: Exception) {
                                Timber.d("progress dialog could not be dismissed")
                            }
                            WidgetUtils.showToastOnMainThread(context,
                                WidgetUtils.getAppString(2132018051))
                            callback.invoke(NormalState.INSTANCE)
                        }

                        5, 6 -> {
                            // The purchase is recorded with the ids from the reply before the
                            // success message, and the caller gets ItemSuccess carrying the same
                            // itemId.
                            FirestoreRepository.recordPurchase(itemId, orderId)
                            MessageDialogHelper.showShortMessage(context,
                                WidgetUtils.getAppString(R.string.purchase_success))
                            callback.invoke(ItemSuccess(itemId))
                        }

                        else -> throw ErrorException(19, false)
                    }
                }
            }

            // Handles the reply to a DIY or video request, parsed like kind 6 but with an extra
            // "videoUrl" field.
            8 -> {
                val activity = (target as MultiHolder).primary as Context
                val callback = argument as ActionHandler
                if (!task.isSuccessful) {
                    Timber.d("request failed")
                    try {
                        if (MessageDialogHelper.dialog?.isShowing == true) {
                            MessageDialogHelper.dialog?.dismiss()
                        }
                        MessageDialogHelper.dialog = null
                        MessageDialogHelper.timer?.cancel()
                        MessageDialogHelper.timer = null
                        Timber.d("progress dialog dismissed")
                    } catch (e: Exception) {
                        Timber.d("progress dialog could not be dismissed")
                    }
                    WidgetUtils.showToastOnMainThread(activity,
                        WidgetUtils.getAppString(R.string.bad_network))
                    callback.invoke(NormalState.INSTANCE)
                } else {
                    val data = JsonWrapper("")
                    val body = (task.result as HttpsCallableResult?)?.data
                    data.setJsonData(body as Map<*, *>)
                    val format = UrlHandler.urlHandler.parseChannel(
                        toStringOrEmpty(data.getChild("response"))) ?: UrlHandler.unowned
                    val url = toStringOrEmpty(data.getChild("url"))
                    // Both urls are read before branching but are used only when the ordinal is 2.
                    val videoUrl = toStringOrEmpty(data.getChild("videoUrl"))
                    Timber.d("response received")
                    when (format.ordinal) {
                        0 -> {
                            try {
                                if (MessageDialogHelper.dialog?.isShowing == true) {
                                    MessageDialogHelper.dialog?.dismiss()
                                }
                                MessageDialogHelper.dialog = null
                                MessageDialogHelper.timer?.cancel()
                                MessageDialogHelper.timer = null
                                Timber.d("progress dialog dismissed")
                            } catch (e: Exception) {
                                Timber.d("progress dialog could not be dismissed")
                            }
                            WidgetUtils.showToastOnMainThread(activity,
                                WidgetUtils.getAppString(R.string.bad_network))
                            callback.invoke(NormalState.INSTANCE)
                        }

                        1 -> {
                            MessageDialogHelper.showShortMessage(activity,
                                WidgetUtils.getAppString(R.string.diy_disabled_on_device))
                            callback.invoke(NormalState.INSTANCE)
                        }

                        // Unlike kind 6, ordinal 2 starts no download; it hands both urls to the
                        // caller right away.
                        2 -> {
                            MessageDialogHelper.showShortMessage(activity,
                                WidgetUtils.getAppString(R.string.purchase_success))
                            // VideoSuccess is the DiySuccess type imported under a second name, so
                            // the caller receives a DiySuccess(url, videoUrl).
                            callback.invoke(VideoSuccess(url, videoUrl))
                        }

                        else -> throw ErrorException(19, false)
                    }
                }
            }

            // Handles the reply to a reward purchase; the callback is a plain function instead of
            // an ActionHandler, and the reply is parsed from text as in kind 7.
            9 -> {
                val activity = (target as MultiHolder).primary as Context
                val callback = argument as (Any?) -> Any?
                if (!task.isSuccessful) {
                    Timber.d("request failed")
                    try {
                        if (MessageDialogHelper.dialog?.isShowing == true) {
                            MessageDialogHelper.dialog?.dismiss()
                        }
                        MessageDialogHelper.dialog = null
                        MessageDialogHelper.timer?.cancel()
                        MessageDialogHelper.timer = null
                        Timber.d("progress dialog dismissed")
                    } catch (e: Exception) {
                        Timber.d("progress dialog could not be dismissed")
                    }
                    WidgetUtils.showToastOnMainThread(activity,
                        WidgetUtils.getAppString(R.string.bad_network))
                    callback.invoke(NormalState.INSTANCE)
                } else {
                    val result = task.result as HttpsCallableResult?
                    val response = (result?.data).toString().toByteArray(Charsets.UTF_8)
                    val stream = ByteArrayInputStream(response)
                    val data = JsonWrapper(stream)
                    val format = ClickListener.urlHandler.parseFormat(
                        toStringOrEmpty(data.getChild("response")),
                    ) ?: ClickListener.unowned
                    val orderId = toStringOrEmpty(data.getChild("orderId"))
                    val itemId = toStringOrEmpty(data.getChild("itemId"))
                    // When the "paid" field is missing or not true, it is read as false, and that
                    // leads to the extra record call below.
                    val paid = toBooleanOrFalse(data.getChild("paid"))
                    // the reward counts as applied now, not at the stored time
                    data.getChild("appliedAt")
                    // This one timestamp is used in memory, in Firestore and in recordPurchaseAt,
                    // so all three record the same moment.
                    val appliedDate = Date()
                    Timber.d(stream.toString())
                    when (format.ordinal) {
                        // On failure the user sees a toast and also an alert whose message joins
                        // two strings with a blank line between them.
                        0, 1, 2, 3, 4, 7, 8 -> {
                            try {
                                if (MessageDialogHelper.dialog?.isShowing == true) {
                                    MessageDialogHelper.dialog?.dismiss()
                                }
                                MessageDialogHelper.dialog = null
                                MessageDialogHelper.timer?.cancel()
                                MessageDialogHelper.timer = null
                                Timber.d("progress dialog dismissed")
                            } catch (e: Exception) {
                                Timber.d("progress dialog could not be dismissed")
                            }
                            WidgetUtils.showToastOnMainThread(activity,
                                WidgetUtils.getAppString(R.string.purchase_failed))
                            // The Context must really be an AppCompatActivity, because the alert
                            // is shown through that cast.
                            val owner = activity as Activity
                            val message = WidgetUtils.getAppString(2132017450) + "\n\n" +
                                WidgetUtils.getAppString(2132017767)
                            val dialog = AlertDialogBuilder("", message, DialogStyle.DIALOG, true)
                            dialog.addAction(DialogAction(
                                WidgetUtils.getAppString(R.string.purchase_success),
                                ButtonStyle.DEFAULT,
                                ActionEvent(14)))
                            dialog.show(owner as AppCompatActivity)
                            // The callback runs right after the alert is shown, without waiting
                            // for the user to close it.
                            callback.invoke(NormalState.INSTANCE)
                        }

                        // Updates the in-memory user first so the app sees the reward at once,
                        // then writes the same maps to the user's Firestore document.
                        5, 6 -> {
                            AppState.currentUser.purchasedItems().add(itemId)
                            AppState.currentUser.appliedDates().put(itemId, appliedDate)
                            AppState.currentUser.orderItemMap().put(orderId, itemId)
                            // Merge mode keeps the other fields and merges nested maps, so
                            // existing rewards {a: d1} plus a write of {b: d2} gives {a: d1, b:
                            // d2}.
                            FirestoreRepository.db
                                .collection("users")
                                .document(MyApp.userId)
                                .set(mapOf(
                                    "rewards" to mapOf(itemId to appliedDate),
                                    "rewardOrders" to mapOf(orderId to itemId),
                                ), SetOptions.merge())
                            // Only unpaid rewards are also passed to recordPurchaseAt, with the
                            // same itemId, orderId and date.
                            if (!paid) {
                                FirestoreRepository.recordPurchaseAt(itemId, orderId, appliedDate)
                            }
                            // The success message is shown with a 1.0f delay, and
                            // TimestampCallback then passes the state to the callback. A null
                            // state there throws because of the !! operator.
                            MessageDialogHelper.showWithDelay(activity,
                                WidgetUtils.getAppString(R.string.purchase_success),
                                1.0f,
                                TimestampCallback({ state -> callback.invoke(state!!) }, itemId))
                        }

                        else -> throw ErrorException(19, false)
                    }
                }
            }

            // Handles the reply to a live wallpaper request, parsed and branched like kind 6, but
            // ordinal 2 downloads a video instead of a GIF.
            10 -> {
                val packed = target as MultiHolder
                val activity = packed.primary as Context
                val callback = argument as FontCallbackWrapper
                if (!task.isSuccessful) {
                    Timber.d("request failed")
                    try {
                        if (MessageDialogHelper.dialog?.isShowing == true) {
                            MessageDialogHelper.dialog?.dismiss()
                        }
                        MessageDialogHelper.dialog = null
                        MessageDialogHelper.timer?.cancel()
                        MessageDialogHelper.timer = null
                        Timber.d("progress dialog dismissed")
                    } catch (e: Exception) {
                        Timber.d("progress dialog could not be dismissed")
                    }
                    WidgetUtils.showToastOnMainThread(activity,
                        WidgetUtils.getAppString(R.string.bad_network))
                    callback.invoke(NormalState.INSTANCE)
                } else {
                    val data = JsonWrapper("")
                    val body = (task.result as HttpsCallableResult?)?.data
                    data.setJsonData(body as Map<*, *>)
                    val format = UrlHandler.urlHandler.parseChannel(
                        toStringOrEmpty(data.getChild("response"))) ?: UrlHandler.unowned
                    val url = toStringOrEmpty(data.getChild("url"))
                    Timber.d("response received")
                    when (format.ordinal) {
                        0 -> {
                            try {
                                if (MessageDialogHelper.dialog?.isShowing == true) {
                                    MessageDialogHelper.dialog?.dismiss()
                                }
                                MessageDialogHelper.dialog = null
                                MessageDialogHelper.timer?.cancel()
                                MessageDialogHelper.timer = null
                                Timber.d("progress dialog dismissed")
                            } catch (e: Exception) {
                                Timber.d("progress dialog could not be dismissed")
                            }
                            WidgetUtils.showToastOnMainThread(activity,
                                WidgetUtils.getAppString(R.string.bad_network))
                            callback.invoke(NormalState.INSTANCE)
                        }

                        1 -> {
                            MessageDialogHelper.showShortMessage(activity,
                                WidgetUtils.getAppString(R.string.diy_disabled_on_device))
                            callback.invoke(NormalState.INSTANCE)
                        }

                        2 -> {
                            MessageDialogHelper.showTimedDialog(
                                packed.primary as Context,
                                "",
                                WidgetUtils.getAppString(R.string.downloading_gif),
                            )
                            // ProcessingCompleteBinding receives format, callback and packed, so
                            // it answers the caller once the video has been downloaded.
                            val liveWallpaperCallback =
                                ProcessingCompleteBinding(format, callback, packed, 21)
                            // As in kind 6, the download runs on Dispatchers.IO, and onComplete
                            // returns before it finishes.
                            CoroutineScope(Dispatchers.IO).launch {
                                MediaDownloader.downloadVideo(url, activity, liveWallpaperCallback)
                            }
                        }

                        else -> throw ErrorException(19, false)
                    }
                }
            }

            else -> {
                // Any kind not listed above comes here: target must be a ReviewManager and
                // argument an Activity, or the casts throw.
                val manager = target as ReviewManager
                val activity = argument as Activity
                // the result of a failed task cannot be read, so it is only taken on success
                val reviewInfo = if (task.isSuccessful) task.result as ReviewInfo? else null
                // The in-app review flow runs only when a ReviewInfo was returned; a failed task
                // or a null result opens Constants.fallbackUrl instead.
                if (task.isSuccessful && reviewInfo != null) {
                    manager.launchReviewFlow(activity, reviewInfo)
                } else {
                    NavigationHelper.openUrl(null, Constants.fallbackUrl)
                }
            }
        }
    }
}
