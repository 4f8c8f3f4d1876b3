/*
 * Function object passed where a one-argument callback is expected. The tag given at construction
 * decides how the untyped value is cast and applied to the TextEditorDialog. Tags 0 to 2 expect an
 * Int color: tag 0 routes it to text or shadow according to colorPicker, tag 1 sets the text
 * color, and tag 2 sets or clears the shadow color. Any other tag treats the value as a
 * TextEditFontOption. A value of the wrong type throws ClassCastException.
 */
package app.ui.mixed

import app.ui.WidgetUtils
import com.sytenia.ui.create.ColorTarget
import errors.UnhandledCaseException as ErrorException

class ValueCallback2(private val owner: TextEditorDialog, private val tag: Int) : (Any?) -> Unit {
  override fun invoke(selectedFontName: Any?) {
    when (tag) {
      0 -> {
        // The cast runs before colorPicker is checked, so a non-Int value fails even when nothing
        // would change.
        val selectedColor = selectedFontName as Int
        val colorMode = owner.colorPicker
        // A null colorPicker yields -1 and nothing changes; TEXT maps to 1, SHADOW to 2.
        val mapped = if (colorMode == null) -1 else when (colorMode) { ColorTarget.TEXT -> 1; ColorTarget.SHADOW -> 2 }
        if (mapped != -1) {
          when (mapped) {
            1 -> {
              owner.colorCode= selectedColor
              owner.editText?.setTextColor(selectedColor)
              owner.colorAdapter?.let { adapter ->
                adapter.selectedColor = selectedColor
                adapter.notifyDataSetChanged()
              }
            }

            2 -> {
              // Picking a shadow color here also turns the shadow on.
              owner.shadowEnabled = true
              owner.shadowColor = selectedColor
              owner.applyShadow()
              owner.updateShadowToggle()

              owner.shadowColorAdapter?.let { adapter ->
                adapter.selectedColor = selectedColor
                adapter.notifyDataSetChanged()
              }
            }

            else -> throw ErrorException(19, false)
          }
        }
      }
      1 -> {
        owner.colorCode= selectedFontName as Int
        // editText!! throws if the text field is absent, whereas tag 0 simply skips it.
        owner.editText!!.setTextColor(owner.colorCode)
      }
      2 -> {
        val selectedColor = selectedFontName as Int
        // Here 0 means no shadow, so the shadow is turned off and its color cleared. Because 0 is
        // also fully transparent black, that color cannot be chosen as a shadow.
        if (selectedColor == 0) {
          owner.shadowEnabled = false
          owner.shadowColor = null
          owner.applyShadow()
          owner.updateShadowToggle()
        } else {
          owner.shadowEnabled = true
          owner.shadowColor = selectedColor
          owner.applyShadow()
          owner.updateShadowToggle()
        }
        // The adapter highlights the chosen value in both cases, including 0.
        owner.shadowColorAdapter?.let { adapter ->
          adapter.selectedColor = selectedColor
          adapter.notifyDataSetChanged()
        }
      }
      else -> {
        val selectedFont = selectedFontName as TextEditFontOption
        var TAG = TextEditorDialog.TAG
        // The font is applied to the text field before pendingTask is told. Either step is skipped
        // without error when its target is null.
        owner.editText?.let {
          WidgetUtils.applyCustomFont(it, selectedFont.fontName)
        }
        owner.pendingTask?.onOptionSelected(selectedFont)
      }
    }
  }


}
