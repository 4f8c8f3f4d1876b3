/*
 * Holds one dialog button: its label, its ButtonStyle and a callback that receives the action
 * itself. Parcelling writes title, the style's enum name and a null placeholder for the callback;
 * DialogActionCreator reads these three values back in the same order and leaves action
 * unassigned.
 */
package app.dialog2

import android.os.Parcel
import android.os.Parcelable

class DialogAction : Parcelable {
    lateinit var title: String
    lateinit var style: ButtonStyle
    lateinit var action: (DialogAction) -> Any?

    constructor(title: String, style: ButtonStyle, action: (DialogAction) -> Any?) {
        this.title = title
        this.style = style
        this.action = action
    }

    /**
     * Empty constructor for DialogActionCreator, which assigns title and style afterwards.
     */
    constructor()

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(style.name)
        dest.writeValue(null)
    }

    companion object {
        @JvmField
        val CREATOR:

                DialogActionCreator =

            DialogActionCreator()
    }
}
