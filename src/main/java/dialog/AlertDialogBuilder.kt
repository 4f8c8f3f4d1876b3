/*
 * Title, view and the positive and negative buttons pass straight to the base builder, while the
 * four held settings only write params; create copies params into the base builder just before
 * building. So whatever params holds at create time wins, whether it was set through the setters
 * or directly. Every override returns this as AlertDialogBuilder, so chained calls keep the
 * subtype.
 */
package dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * An AlertDialog.Builder whose message, cancelable flag, neutral button and list items are kept
 * in params, so callers can set them there; they are applied when the dialog is created.
 */
open class AlertDialogBuilder(context: Context) : AlertDialog.Builder(context) {
    @JvmField
    val params = AlertDialogParams()

    override fun setTitle(title: CharSequence?): AlertDialogBuilder {
        super.setTitle(title)
        return this
    }

    override fun setMessage(message: CharSequence?): AlertDialogBuilder {
        params.message = message
        return this
    }

    override fun setView(view: View?): AlertDialogBuilder {
        super.setView(view)
        return this
    }

    override fun setCancelable(cancelable: Boolean): AlertDialogBuilder {
        params.cancelable = cancelable
        return this
    }

    override fun setPositiveButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): AlertDialogBuilder {
        super.setPositiveButton(text, listener)
        return this
    }

    override fun setNegativeButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): AlertDialogBuilder {
        super.setNegativeButton(text, listener)
        return this
    }

    override fun setNeutralButton(text: CharSequence?, listener: DialogInterface.OnClickListener?): AlertDialogBuilder {
        params.neutralText = text
        params.neutralListener = listener
        return this
    }

    /**
     * Items and their listener are stored as a pair, and a later call replaces both, even with
     * null.
     */
    override fun setItems(items: Array<CharSequence>?, listener: DialogInterface.OnClickListener?): AlertDialogBuilder {
        params.items = items
        params.onClickListener = listener
        return this
    }

    /**
     * A null message or item list is skipped and leaves the base builder as it was; cancelable is
     * always applied, with true as the default; a neutral listener without text adds no button.
     */
    override fun create(): AlertDialog {
        params.message?.let { super.setMessage(it) }
        super.setCancelable(params.cancelable)
        if (params.neutralText != null) super.setNeutralButton(params.neutralText, params.neutralListener)
        params.items?.let { super.setItems(it, params.onClickListener) }
        return super.create()
    }
}
