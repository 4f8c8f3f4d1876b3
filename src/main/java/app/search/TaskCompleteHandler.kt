/*
 * Acts as a Play Services task listener whose kind selects the reaction to completion. Kind 0
 * calls storeConfigValues and is attached after Remote Config activation, whether or not that
 * succeeded. Kind 1 takes a string token result, keeps it in MyApp and preferences, merges the
 * saved copy into the user's Firestore document, and sends a launch event the first time. Other
 * kinds turn a callable result into a string that is not used.
 */
package app.search

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.sytenia.MyApp
import com.google.firebase.firestore.SetOptions
import com.google.firebase.functions.HttpsCallableResult as CheckoutResult
import app.logging2.CodecCallbacks
import app.utils.AppUtils as MapHelper
import app.prefs.PrefsUtils
import app.widget4.EventTracker
import app.widget4.FirestoreRepository
import app.util.AppUtils

class TaskCompleteHandler(val kind: Int) : OnCompleteListener<Any> {

    override fun onComplete(task: Task<Any>) {
        when (kind) {
            0 -> AppUtils.getInstance().storeConfigValues()
            1 -> {
                if (task.isSuccessful) {
                    // A successful kind 1 task must yield a String, or the cast throws.
                    val token = task.result as String
                    CodecCallbacks.relayFourth(*arrayOf<Any>())
                    MyApp.fcmToken = token
                    PrefsUtils.writeStringPref(token, "FCM_TOKEN")
                    val firestore = FirestoreRepository.db
                    val userId = MyApp.userId
                    val context = com.mbridge.msdk.video.signal.communication.b_2.appContext(
                        "FCM_TOKEN", "forKey", "FCM_TOKEN", "key"
                    )
                    val sharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
                    // Firestore gets the token read back from widgetclubapp preferences, not the
                    // task value. A missing key gives "" and skips the write.
                    val savedToken = sharedPreferences?.getString("FCM_TOKEN", null) ?: ""
                    // The write needs both a saved token and a user id. The merge option keeps the
                    // document's other fields in users/{userId}.
                    if (savedToken.length != 0 && userId.length != 0) {
                        val tokenData = MapHelper.singletonMap("fcmToken", savedToken)
                        firestore.collection("users").document(userId)
                            .set(tokenData, SetOptions.merge())
                    }
                    if (!PrefsUtils.hasPref("firstTokenSend")) {
                        // The flag is written before the event is sent, so the event fires only
                        // while the key was absent.
                        PrefsUtils.writeBooleanPref("firstTokenSend", true)
                        EventTracker.sendLaunchEvent()
                    }
                } else {
                    task.exception.toString()
                    CodecCallbacks.relayFourth(*arrayOf<Any>())
                }
            }
            else -> {
                if (task.isSuccessful) {
                    val checkoutResult = task.result as CheckoutResult?
                    val bytes = (checkoutResult?.data).toString().toByteArray(Charsets.UTF_8)
                    val inputStream = bytes.inputStream()
                    inputStream.toString()
                    CodecCallbacks.relayFourth(*arrayOf<Any>())
                } else {
                    CodecCallbacks.relayFourth(*arrayOf<Any>())
                }
            }
        }
    }
}
