package app.dialog2

import android.os.Parcel
import android.os.Parcelable

class DialogActionCreator : Parcelable.Creator<DialogAction> {
    override fun createFromParcel(parcel: Parcel): DialogAction {
        val dialogAction = DialogAction()
        dialogAction.title = parcel.readString() ?: ""
        // Reads follow writeToParcel order: title, style name, payload. A missing style name
        // becomes an empty string, which valueOf rejects.
        dialogAction.style = ButtonStyle.valueOf(parcel.readString() ?: "")
        // The action is never restored from a parcel; only a null placeholder is accepted
        if (parcel.readValue(DialogAction::class.java.classLoader) != null) {
            throw ClassCastException()
        }
        return dialogAction
    }

    override fun newArray(size: Int): Array<DialogAction?> {
        return arrayOfNulls(size)
    }
}
