package app.ui.mixed

import colorpicker.ColorPickerLauncher
import com.sytenia.ui.create.ColorTarget

/**
 * The palette button of TextEditorDialog's colour rows: kind 0 opens the colour picker for the
 * text colour, any other kind for the shadow colour (opaque black when there is none). The target
 * is set first so ValueCallback2 (tag 0) routes the picked colour to it.
 */
class PaletteActionCallback(private val owner: TextEditorDialog, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        val activity = owner.activity ?: return Unit
        if (kind == 0) {
            owner.colorPicker = ColorTarget.TEXT
            ColorPickerLauncher.show(activity, "text_editor_color_picker", owner.colorCode, true)
        } else {
            owner.colorPicker = ColorTarget.SHADOW
            ColorPickerLauncher.show(activity, "text_editor_color_picker", owner.shadowColor ?: -16777216, true)
        }
        return Unit
    }
}
