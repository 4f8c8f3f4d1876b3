package ads.widget

import android.content.DialogInterface
import android.view.KeyEvent

/** The ad story dialog's key handling: the back key is taken, so only the close button ends the story. */
class DialogKeyListener : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean =
        keyCode == KeyEvent.KEYCODE_BACK
}
