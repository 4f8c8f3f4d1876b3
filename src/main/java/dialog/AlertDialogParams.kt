package dialog

import android.content.DialogInterface

/** What AlertDialogBuilder applies when it creates the dialog; callers may set the fields directly. */
class AlertDialogParams {
    @JvmField var message: CharSequence? = null
    @JvmField var cancelable: Boolean = true
    @JvmField var neutralText: CharSequence? = null
    @JvmField var neutralListener: DialogInterface.OnClickListener? = null
    @JvmField var items: Array<CharSequence>? = null
    @JvmField var onClickListener: DialogInterface.OnClickListener? = null
}
