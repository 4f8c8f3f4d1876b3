package j

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/**
 * An alert builder whose message and cancelable flag are set on its parameters (a.f, a.m) and
 * applied when the dialog is made; b adds the positive button, a the negative one, c shows it.
 */
class e_2(context: Context) : AlertDialog.Builder(context) {

    /** The dialog's parameters: f the message, m whether it can be cancelled. */
    class Params {
        @JvmField var f: CharSequence? = null
        @JvmField var m: Boolean = true
    }

    @JvmField val a = Params()

    override fun setTitle(title: CharSequence?): e_2 {
        super.setTitle(title)
        return this
    }

    fun b(text: CharSequence?, listener: DialogInterface.OnClickListener?): e_2 {
        setPositiveButton(text, listener)
        return this
    }

    fun a(text: CharSequence?, listener: DialogInterface.OnClickListener?): e_2 {
        setNegativeButton(text, listener)
        return this
    }

    override fun create(): AlertDialog {
        a.f?.let { setMessage(it) }
        setCancelable(a.m)
        return super.create()
    }

    fun c(): AlertDialog {
        val dialog = create()
        dialog.show()
        return dialog
    }
}
