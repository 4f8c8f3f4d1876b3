package app.dialog

import android.view.View
import app.prefs.PrefsUtils

/**
 * The clicks of IconEditDialogFragment, by the tag it gives each view: 0 and 1 lower and raise the
 * icon margin, 2 and 3 pick a white or a dark name, 4 and 5 pick the left or right selection type,
 * 6 stores the three settings and closes the dialog.
 */
class IconEditClickListener(val dialog: IconEditDialogFragment, val type: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                if (dialog.iconMargin > 0) dialog.iconMargin--
                dialog.updateIconSize()
            }
            1 -> {
                dialog.iconMargin++
                dialog.updateIconSize()
            }
            2 -> {
                dialog.nameWhite = true
                dialog.updateTints()
            }
            3 -> {
                dialog.nameWhite = false
                dialog.updateTints()
            }
            4 -> {
                dialog.selectTypeRight = false
                dialog.updateStrokes()
            }
            5 -> {
                dialog.selectTypeRight = true
                dialog.updateStrokes()
            }
            else -> {
                PrefsUtils.writeIntPref(dialog.iconMargin, "defaultWidgetIconMargin")
                PrefsUtils.writeBooleanPref("defaultWidgetIconNameWhite", dialog.nameWhite)
                PrefsUtils.writeBooleanPref("defaultWidgetIconSelectTypeRight", dialog.selectTypeRight)
                dialog.dismiss()
            }
        }
    }
}
