// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.callbacks

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import app.strings.MessageDialogHelper
import com.sytenia.entity.WidgetDesigns
import com.sytenia.ui.create.DIYWebViewActivity
import com.sytenia.ui.create.TextEditorDialogFragment
import app.ui.mixed.TextEditorDialog
import app.tasks.TaskQueue
import kotlin.jvm.internal.Ref

/**
 * Runnable that performs one of several deferred calls, chosen by [kind].
 */
class ActionRunnable : Runnable {
    /**
     * Which call run makes. Each kind reads its arguments from fixed slots, and the slot order
     * differs by kind, so a value in the wrong slot fails with ClassCastException in run.
     */
    val kind: Int
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?

    constructor(kind: Int, second: String?, first: Any?, third: Any?, fourth: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * Puts the context in first and the leading argument in third. A call whose second argument is
     * a Context resolves here rather than to the all-Any overload below, which keeps the leading
     * argument in first.
     */
    constructor(third: Any?, context: Context?, second: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        this.third = third
        this.first = context
        this.second = second
        this.fourth = fourth
    }

    constructor(first: Any?, third: Any?, second: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.third = third
        this.second = second
        this.fourth = fourth
    }

    override fun run() {
        // Any kind not listed, including negative values, falls through to the bitmap dialog
        // branch.
        when (this.kind) {
            3 -> {
                TextEditorDialog.tryShowKeyboard(this.first as TextEditorDialog, this.third as EditText, this.second as View, this.fourth as InputMethodManager)
            }
            22 -> {
                TextEditorDialogFragment.showKeyboardIfReady(this.first as TextEditorDialogFragment, this.third as EditText, this.second as View, this.fourth as InputMethodManager)
            }
            23 -> {
                val dIYWebViewActivity = this.first as DIYWebViewActivity
                val textEditorDialog = this.second as String
                val _fontSeekBar = this.third as String
                val font = this.fourth as String
                // The three arguments are spliced in unquoted, so each must already be a valid
                // JavaScript expression, for example a quoted string literal.
                dIYWebViewActivity.runJavascript("setTextFont(" + textEditorDialog + ", " + _fontSeekBar + ", " + font + ");")
            }
            else -> {
                val bitmapsRef = this.third as Ref.ObjectRef<*>
                val context = this.first as Context
                val designs = this.second as WidgetDesigns
                val taskQueue = this.fourth as TaskQueue
                // Number of bitmaps that were actually produced, shown against the expected total.
                val count = (bitmapsRef.element as Iterable<Bitmap?>).count { it != null }
                // For example, 3 non-null bitmaps out of 5 sources shows "3/5".
                MessageDialogHelper.showTimedDialog(context, "$count/${designs.gifSrc.size}", null)
                // The queue advances only after the dialog call returns.
                taskQueue.complete()
            }
        }
    }
}
