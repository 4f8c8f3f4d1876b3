package app.detail

import android.view.View

/**
 * The buttons of an ItemPickerSheet: kind 0 imports a photo instead of a GIF, any other kind a
 * video; the sheet closes either way.
 */
class FlipEffect(private val sheet: ItemPickerSheet, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (kind == 0) sheet.onGifImported?.invoke() else sheet.onVideoImported?.invoke()
        sheet.dismiss()
    }
}
