package androidx.fragment.app

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

/**
 * The app's activity-result contract, by [mode]: 2 picks an image (PickVisualMedia), 3 asks for
 * permissions (RequestMultiplePermissions), 5 starts an intent for its result (StartActivityForResult),
 * any other mode gets content of a MIME type (GetContent). Each hands on to the androidx contract.
 */
open class W_2(@JvmField val mode: Int) : ActivityResultContract<Any?, Any?>() {

    override fun createIntent(context: Context, input: Any?): Intent = a(context, input)

    @Suppress("UNCHECKED_CAST")
    open fun a(context: Context, input: Any?): Intent = when (mode) {
        2 -> ActivityResultContracts.PickVisualMedia().createIntent(context, input as PickVisualMediaRequest)
        3 -> ActivityResultContracts.RequestMultiplePermissions().createIntent(context, input as Array<String>)
        5 -> ActivityResultContracts.StartActivityForResult().createIntent(context, input as Intent)
        else -> d(context, input as String)
    }

    /** The intent that gets content of MIME type [input]. */
    open fun d(context: Context, input: String): Intent =
        ActivityResultContracts.GetContent().createIntent(context, input)

    @Suppress("UNCHECKED_CAST")
    override fun getSynchronousResult(context: Context, input: Any?): SynchronousResult<Any?>? =
        if (mode == 3) {
            ActivityResultContracts.RequestMultiplePermissions()
                .getSynchronousResult(context, input as Array<String>)
                ?.let { SynchronousResult(it.value) }
        } else {
            null
        }

    override fun parseResult(resultCode: Int, intent: Intent?): Any? = when (mode) {
        2 -> ActivityResultContracts.PickVisualMedia().parseResult(resultCode, intent)
        3 -> ActivityResultContracts.RequestMultiplePermissions().parseResult(resultCode, intent)
        5 -> ActivityResult(resultCode, intent)
        else -> ActivityResultContracts.GetContent().parseResult(resultCode, intent)
    }
}
