package app.core

import android.app.Activity
import android.content.Context
import android.widget.Toast
import app.launch.HostFragment
import app.strings.MessageDialogHelper
import app.widget4.WidgetHelper
import com.google.android.gms.tasks.Task
import callbacks.ResultCallback as FontCallbackWrapper
import functions.internal.ApiService

/**
 * Holds a few related objects under one reference: a root, a primary and a secondary (extra)
 * value, with a tag saying what they are (a layout's views, or a screen and its callback).
 */
class MultiHolder(
    @JvmField val root: Any?,
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    @JvmField val tag: Int,
) {
    /** The tag first, then the primary and the secondary value; the primary is the root. */
    constructor(tag: Int, primary: Any?, secondary: Any?) : this(primary, primary, secondary, tag)

    /** The invite API over [context]: the screen first, the app's callable functions as the extra. */
    constructor(context: Context) : this(context, context, ApiService(), 0)

    /**
     * Checks a live-photo invitation [code] with the server while the waiting dialog shows; the
     * outcome reaches [completion] as a load state (a downloaded video as LivePhotoSuccess).
     */
    fun handleCode(completion: (Any) -> Unit, code: String) {
        val params = mapOf("invitationCode" to WidgetHelper.removeWhitespace(code))
        MessageDialogHelper.showTimedDialog(primary as Context)
        ((extra as ApiService).function("verifyLivephotoCode").call(params) as Task<Any?>)
            .addOnCompleteListener(HostFragment(10, this, FontCallbackWrapper { completion(it!!) }))
    }

    /**
     * Redeems a reward [code] with the server while the waiting dialog shows; an accepted code
     * reaches [completion] as ItemSuccess with the unlocked item's id, else as NormalState.
     */
    fun redeemRewardCode(completion: (Any?) -> Any, code: String) {
        val params = mapOf("code" to WidgetHelper.removeWhitespace(code))
        MessageDialogHelper.showTimedDialog(primary as Context)
        ((extra as ApiService).function("verifyRewardCode").call(params) as Task<Any?>)
            .addOnCompleteListener(HostFragment(7, this, FontCallbackWrapper { completion(it) }))
    }

    /** The secondary value. */
    val extra: Any?
        get() = secondary

    /** Shows the success text as a toast on the main thread of the primary activity (or context) once [uri] is written. */
    fun showSuccessTextOnUi(uri: android.net.Uri) {
        val context = primary as? Context ?: return
        val show = Runnable { Toast.makeText(context, app.ui.WidgetUtils.getAppString(com.sytenia.R.string.process_complete), Toast.LENGTH_SHORT).show() }
        if (context is Activity) context.runOnUiThread(show) else show.run()
    }

    /** Shows the error's message as a toast on the main thread of the primary activity (or context). */
    fun showErrorOnUi(error: Throwable) {
        val context = primary as? Context ?: return
        val show = Runnable { Toast.makeText(context, error.message ?: error.toString(), Toast.LENGTH_LONG).show() }
        if (context is Activity) context.runOnUiThread(show) else show.run()
    }
}
