// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.detail.handlers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.EditText
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.media3.exoplayer.ExoPlayer as ClickHandler
import app.color.ColorChooserFragment
import com.google.firebase.firestore.SetOptions
import app.image.ImageSource
import app.json.SuccessDispatcher
import app.logging.FailureLogger
import app.picker.SourcePickCallback
import app.ui.WidgetUtils
import app.util.CloseableUtils
import app.widget4.AppState
import app.widget4.FirestoreRepository
import app.widget4.XiaomiCompat
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.ui.create.DIYWebViewActivity
import com.sytenia.ui.home.DownloadActivity
import com.sytenia.ui.reminder.MainReminderActivity
import com.sytenia.ui.reminder.ReminderAlarmReceiver
import java.util.Date

/**
 * One listener class serves several dialogs: action selects the branch and target is cast to the
 * type that branch expects, so a mismatched pair throws ClassCastException on click. Action 4, and
 * any value outside 0–3 and 5–7, reaches the else branch, which expects a ColorChooserFragment.
 * The which argument is read only by action 6.
 */
class DialogClickHandler(private val target: Any?, private val action: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (action) {
            0 -> {
                // Action 0 treats target as a ClickHandler, and dialog must be non-null for the
                // dismiss below or the !! throws.
                val clickHandler = target as ClickHandler
                clickHandler.release()
                // release runs before the dialog is dismissed.
                dialog!!.dismiss()
            }
            1 -> {
                val editText = target as EditText
                val name = editText.text.toString()
                // Only an empty name is skipped. A name made of spaces still passes and becomes
                // the group title.
                if (name.isNotEmpty()) {
                    val uid = MyApp.userId
                    // The creator is written as uid, as admin and as the only member, with name
                    // and image maps keyed by that same uid. createdAt and updatedAt each take
                    // their own new Date, so they can differ by a few milliseconds.
                    val payload = mapOf(
                        "uid" to uid,
                        "admin" to uid,
                        "members" to listOf(uid),
                        "nameList" to mapOf(uid to AppState.currentUser.nameMap()),
                        "imageList" to mapOf(uid to AppState.currentUser.imageMap()),
                        "title" to name,
                        "lang" to if (MyApp.isJapanese) "ja" else "en",
                        "createdAt" to Date(),
                        "updatedAt" to Date()
                    )
                    val docRef = FirestoreRepository.db.collection("groups").document()
                    // On a freshly generated id nothing exists yet, so the merge option writes the
                    // whole payload.
                    docRef.set(payload, SetOptions.merge())
                        .addOnFailureListener(FailureLogger(1))
                        .addOnSuccessListener(SuccessDispatcher(LambdaDispatcher(11, name, docRef), 5))
                }
            }
            2 -> {
                val context = target as DownloadActivity
                // Action 2 opens permission settings: the Xiaomi-specific screen on Xiaomi
                // devices, and on other devices the standard app details page addressed by a
                // package URI for this app.
                if (XiaomiCompat.isXiaomiDevice(context)) {
                    XiaomiCompat.openXiaomiPermissionSettings(context)
                } else {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", context.packageName, null)
                    }
                    context.startActivity(intent)
                }
            }
            3 -> {
                val context = target as MainReminderActivity
                val message = WidgetUtils.getAppString(R.string.dialog_xiaomi_message)
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                dialog!!.dismiss()

                // The alarm is cancelled by rebuilding a PendingIntent for the same receiver with
                // request code 0. AlarmManager cancels any alarm whose intent matches by
                // filterEquals, so extras play no part in the match.
                val intent = Intent(context, ReminderAlarmReceiver::class.java)
                val pendingIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    intent,
                    PendingIntent.FLAG_MUTABLE
                )
                val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                alarmManager.cancel(pendingIntent)
            }
            5 -> {
                val activity = target as DIYWebViewActivity
                activity.finish()
            }
            6 -> {
                val handler = target as SourcePickCallback
                // which is the tapped list index: 0 picks the camera, and every other index picks
                // the gallery.
                val source = if (which == 0) ImageSource.CAMERA else ImageSource.GALLERY
                handler(source)
            }
            7 -> {
                val context = target as Context

                // Open the store app, falling back to the web page if it is not installed
                try {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse("market://details?id=${context.packageName}")
                    }
                    context.startActivity(intent)
                } catch (_: ActivityNotFoundException) {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse("https://play.google.com/store/apps/details?id=${context.packageName}")
                    }
                    context.startActivity(intent)
                }
            }
            else -> {
                val dialogColorChooserFragment = target as ColorChooserFragment
                // Without a request key in the fragment's arguments, no result is posted.
                // Otherwise the listener registered under that key on the parent FragmentManager
                // receives RESULT_KEY_CANCEL as false and the view's current color.
                val key = dialogColorChooserFragment.requireArguments().getString("KEY_REQUEST_KEY")
                if (key != null) {
                    val manager: FragmentManager = dialogColorChooserFragment.parentFragmentManager
                    val result = CloseableUtils.toBundle(
                        "RESULT_KEY_CANCEL" to false,
                        "RESULT_KEY_COLOR" to dialogColorChooserFragment.colorChooserView.color
                    )
                    manager.setFragmentResult(key, result)
                }
            }
        }
    }
}
