/*
 * Routes the completion of a Play services Task to one of several unrelated handlers picked by
 * kind, casting target to whatever that branch needs. The branches launch Google sign-in, finish a
 * settings request that signs the user out, forward an intent, complete an intent handler's
 * source, cancel a scheduled future, fill the channel search list, finish a remote config fetch,
 * store a search key, save uploaded image URLs, or report a topic subscription. Callable results
 * are mostly read by turning their data into text and parsing it as JSON before status is checked.
 */
package app.launch

import android.content.Intent
import android.net.Uri
import android.support.v4.media.session.b_2
import app.dispatch3.DialogShowListener
import app.ui.WidgetUtils as StaticHelpers
import app.remoteconfig.RemoteConfigManager
import app.startup.ActionEvent
import app.strings.JsonWrapper
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import app.widget.util2.ResponseUtils
import app.widget4.AppState
import app.widget4.UrlHandler
import app.widget4.FirestoreRepository
import callbacks.ResultCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.sytenia.entity.YoutubeChannelItemEntity
import com.sytenia.ui.create.WidgetSearchFragment
import com.sytenia.ui.login.GoogleSignInActivity
import com.sytenia.ui.setting.SettingFragment
import dialog.AlertDialogBuilder
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.functions.HttpsCallableResult as CallableResult
import logging.LoggerHolder
import messaging.IntentHandler
import messaging.IntentSender
import java.io.ByteArrayInputStream
import java.util.Calendar
import java.util.Date
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicBoolean
import jsonutil.toStringOrEmpty
import jsonutil.asMapOrNull
import jsonutil.fromMap
import jsonutil.toBooleanOrFalse
import jsonutil.toListOrEmpty

class TaskResultHandler(
    private val target: Any?,
    private val kind: Int,
) : OnCompleteListener<Any?> {
    /**
     * A kind paired with the wrong target type fails with ClassCastException at that branch's
     * cast, since nothing checks the type first.
     */
    override fun onComplete(task: Task<Any?>) {
        when (kind) {
            0 -> {
                // The task outcome is not looked at; the sign-in intent is launched either way.
                val activity = target as GoogleSignInActivity
                val signInIntent = activity.googleSignInClient.signInIntent
                activity.signInLauncher.launch(signInIntent)
                return
            }
            1 -> {
                val settingFragment = target as SettingFragment
                // The progress dialog and its timer are torn down before the result is read, so
                // they close on success and failure alike; an exception during teardown is only
                // logged.
                try {
                    val dialog = MessageDialogHelper.dialog
                    if (dialog != null && dialog.isShowing) {
                        MessageDialogHelper.dialog?.dismiss()
                    }
                    MessageDialogHelper.dialog = null
                    MessageDialogHelper.timer?.cancel()
                    MessageDialogHelper.timer = null
                    LoggerHolder.logger.log()
                } catch (ex: Exception) {
                    LoggerHolder.logger.log()
                }
                if (!task.isSuccessful) {
                    UrlHandler.showAlert(
                        settingFragment.requireActivity(),
                        message = StaticHelpers.getString(2132017449),
                    )
                    return
                }
                val result = task.result as CallableResult?
                val bytes = result?.data.toString().toByteArray(Charsets.UTF_8)
                val jsonResponse = JsonWrapper(ByteArrayInputStream(bytes))
                if (!toBooleanOrFalse(jsonResponse["status"])) {
                    val msg = toStringOrEmpty(jsonResponse["msg"])
                    // A false status with a blank msg shows the same stock alert text as a failed
                    // task.
                    val string = if (msg.isEmpty()) StaticHelpers.getString(2132017449) else msg
                    UrlHandler.showAlert(settingFragment.requireActivity(), message = string)
                    return
                }
                // On success the Firebase session ends and the whole widgetclubapp preference file
                // is wiped with a synchronous commit before the confirmation dialog is built; mode
                // 0 is MODE_PRIVATE.
                FirebaseAuth.getInstance().signOut()
                val sharedPreferences = b_2.appContext().getSharedPreferences("widgetclubapp", 0)
                if (sharedPreferences != null) {
                    sharedPreferences.edit().clear().commit()
                }
                val builder = AlertDialogBuilder(settingFragment.requireContext())
                    .setTitle(StaticHelpers.getString(2132017395))
                builder.params.message = StaticHelpers.getString(2132017394)
                val create = builder.create()
                // Back and outside touches cannot close the dialog, so what happens after it
                // appears is left to the show listener.
                create.setCancelable(false)
                create.setCanceledOnTouchOutside(false)
                create.setOnShowListener(
                    DialogShowListener(
                        0,
                        settingFragment,
                        create,
                    ),
                )
                create.show()
                return
            }
            2 -> {
                // The intent is forwarded whatever the task outcome.
                IntentSender.dispatch(target as Intent)
                return
            }
            3 -> {
                (target as IntentHandler).taskCompletionSource.trySetResult(null)
                return
            }
            4 -> {
                (target as ScheduledFuture<*>).cancel(false)
                return
            }
            5 -> {
                val fragment = target as WidgetSearchFragment
                // If the fragment's view binding is gone, the result is dropped without touching
                // the list.
                val binding = fragment.binding ?: return
                // 8 is View.GONE and 0 is View.VISIBLE.
                binding.emptyText.visibility = 8
                // A failed task leaves the same screen as a false status below: an empty list with
                // containerLayout shown.
                if (!task.isSuccessful) {
                    task.exception
                    LoggerHolder.logger.logError()
                    fragment.itemsList.clear()
                    fragment.adapter?.setItems(fragment.itemsList)
                    fragment.binding!!.containerLayout.visibility = 0
                    return
                }
                val result = task.result as CallableResult?
                val globalData = result?.data
                val asMapOrNull = if (globalData != null) globalData.asMapOrNull() else null
                // The response may arrive as a map or as raw JSON text.
                val jsonResponse =
                    if (asMapOrNull != null) {
                        // A map's toString is not JSON, so a map payload goes through fromMap
                        // rather than the text parser.
                        fromMap(asMapOrNull)
                    } else {
                        val data =
                            globalData?.toString()
                                ?: ""
                        JsonWrapper(ByteArrayInputStream(data.toByteArray(Charsets.UTF_8)))
                    }
                // This only logs what shape the payload had; parsing was already decided above.
                when (globalData) {
                    is Map<*, *> -> {
                        globalData.keys.toString()
                        LoggerHolder.logger.log()
                    }
                    null ->
                        {
                            LoggerHolder.logger.logWarning()
                        }
                    else -> {
                        "[searchYoutubeChannel] response type=" + globalData.javaClass.simpleName
                        LoggerHolder.logger.log()
                    }
                }
                if (!toBooleanOrFalse(
                        jsonResponse["status"],
                    )
                ) {
                    LoggerHolder.logger.logWarning()
                    fragment.itemsList.clear()
                    fragment.adapter?.setItems(fragment.itemsList)
                    fragment.binding!!.containerLayout.visibility = 0
                    return
                }
                // Each element of contents is cast to JsonWrapper, so an element of any other type
                // throws here.
                val contents = toListOrEmpty(jsonResponse["contents"]) as Iterable<*>
                fragment.itemsList = contents.map { YoutubeChannelItemEntity(it as JsonWrapper) }.toMutableList()
                fragment.itemsList.size
                LoggerHolder.logger.log()
                fragment.adapter?.setItems(fragment.itemsList)
                // containerLayout shows only for an empty list; zero channels gives 0 (visible),
                // three gives 8 (gone).
                fragment.binding!!.containerLayout.visibility = if (fragment.itemsList.isEmpty()) 0 else 8
                return
            }
            6 -> {
                val remoteConfigManager = target as RemoteConfigManager
                val isSuccessful = task.isSuccessful
                // fetched is set and system() runs only on success, but the queued callbacks are
                // drained in both cases.
                if (task.isSuccessful) {
                    (remoteConfigManager.fetched as AtomicBoolean).set(true)
                    remoteConfigManager.system()
                }
                val synchronized =
                    synchronized(remoteConfigManager.lock) {
                        val list = (remoteConfigManager.pendingCallbacks as ArrayList<*>).toList()
                        (remoteConfigManager.pendingCallbacks as ArrayList<*>).clear()
                        list
                    }
                (remoteConfigManager.fetching as AtomicBoolean).set(false)
                remoteConfigManager.init(synchronized, isSuccessful)
                return
            }
            7 -> {
                val actionEvent = target as ActionEvent
                when {
                    // Every failure path reports false; only a true status with a non-empty key
                    // reports true.
                    !task.isSuccessful -> {
                        LoggerHolder.logger.log()
                        actionEvent.invoke(
                            java.lang.Boolean
                                .valueOf(false),
                        )
                    }
                    else -> {
                        val result = task.result as CallableResult?
                        val globalData = result?.data.toString()
                        val jsonResponse2 = JsonWrapper(ByteArrayInputStream(globalData.toByteArray(Charsets.UTF_8)))
                        jsonResponse2["key"].toString()
                        LoggerHolder.logger.log()
                        jsonResponse2["status"].asString()
                        LoggerHolder.logger.log()
                        toBooleanOrFalse(jsonResponse2["status"])
                        LoggerHolder.logger.log()
                        if (!toBooleanOrFalse(jsonResponse2["status"])) {
                            LoggerHolder.logger.log()
                            actionEvent.invoke(
                                java.lang.Boolean
                                    .valueOf(false),
                            )
                        } else {
                            // The key is only stored if the status check passed and the key text
                            // is non-empty.
                            val secureKey = toStringOrEmpty(jsonResponse2["key"])
                            if (secureKey.isEmpty()) {
                                LoggerHolder.logger.log()
                                actionEvent.invoke(
                                    java.lang.Boolean
                                        .valueOf(false),
                                )
                            } else {
                                // The secure key is kept for 28 days.
                                val nowDate = Date()
                                val calendar = Calendar.getInstance()
                                calendar.time = nowDate
                                // Field 5 is Calendar.DAY_OF_MONTH, and adding 28 rolls into the
                                // next month, so day 10 of a 30-day month becomes day 8 of the
                                // next.
                                calendar.add(5, 28)
                                val time = calendar.time
                                val reminderPreferences =
                                    b_2.appContext()
                                        .getSharedPreferences(
                                            "widgetclubapp",
                                            0,
                                        )
                                if (reminderPreferences != null) {
                                    WidgetUtils.saveStringPreference(
                                        reminderPreferences,
                                        "search_secure_key",
                                        secureKey,
                                    )
                                }
                                val reminderPreferences2 =
                                    b_2.appContext()
                                        .getSharedPreferences(
                                            "widgetclubapp",
                                            0,
                                        )
                                if (reminderPreferences2 != null) {
                                    val editor = reminderPreferences2.edit()
                                    // The expiry is stored as epoch milliseconds beside the key,
                                    // in the same preference file.
                                    editor.putLong("expiredSecureKey", time.time)
                                    editor.commit()
                                }
                                LoggerHolder.logger.log()
                                actionEvent.invoke(
                                    java.lang.Boolean
                                        .valueOf(true),
                                )
                            }
                        }
                    }
                }
                return
            }
            8 -> {
                // Kinds 8 and 9 follow one flow: the task result must be a Uri, its text is saved
                // to Firestore, local preferences and the in-memory current user, then true is
                // reported; on failure, false is reported and nothing is saved.
                val resultCallback = target as ResultCallback
                if (!task.isSuccessful) {
                    resultCallback.invoke(
                        java.lang.Boolean
                            .valueOf(false),
                    )
                    return
                }
                val string = (task.result as Uri).toString()
                // This branch writes the group image keys, groupImage remotely and
                // group_user_image locally.
                FirestoreRepository.saveUserData(
                    mapOf(
                        Pair(
                            "groupImage",
                            string,
                        ),
                    ),
                )
                val reminderPreferences3 =
                    b_2.appContext().getSharedPreferences(
                        "widgetclubapp",
                        0,
                    )
                if (reminderPreferences3 != null) {
                    WidgetUtils.saveStringPreference(reminderPreferences3, "group_user_image", string)
                }
                AppState.currentUser.setGroupImage(string)
                resultCallback.invoke(
                    java.lang.Boolean
                        .valueOf(true),
                )
                return
            }
            9 -> {
                val n2 = target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.n_2
                if (!task.isSuccessful) {
                    n2.invoke(
                        java.lang.Boolean
                            .valueOf(false),
                    )
                    return
                }
                val string2 = (task.result as Uri).toString()
                // This branch writes the user image keys instead, image remotely and user_image
                // locally.
                FirestoreRepository.saveUserData(
                    mapOf(
                        Pair(
                            "image",
                            string2,
                        ),
                    ),
                )
                val reminderPreferences4 =
                    b_2.appContext().getSharedPreferences(
                        "widgetclubapp",
                        0,
                    )
                if (reminderPreferences4 != null) {
                    WidgetUtils.saveStringPreference(reminderPreferences4, "user_image", string2)
                }
                AppState.currentUser.setUserImage(string2)
                n2.invoke(
                    java.lang.Boolean
                        .valueOf(true),
                )
                return
            }
            else -> {
                // Any kind above 9 treats target as a topic name and only prints the subscription
                // outcome to standard output.
                val topic = target as String
                println(
                    if (task.isSuccessful) {
                        "Successfully subscribed to topic: $topic"
                    } else {
                        "Failed to subscribe to topic: $topic"
                    },
                )
                return
            }
        }
    }
}
