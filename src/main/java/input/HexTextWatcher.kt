package input

import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import androidx.core.view.ViewCompat
import net.jaltavia.color.chooser.ControlView

/**
 * Kind 1: hex typed into a ControlView's field. Six digits (eight with alpha) become the control's
 * colour; anything else tints the field with the error colour. Text the control writes itself
 * (while textUpdating is false) is not read back.
 */
class HexTextWatcher(private val target: Any, private val kind: Int) : TextWatcher {
  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

  override fun afterTextChanged(s: Editable?) {
    when (kind) {
      1 -> {
        val control = target as ControlView
        if (!control.textUpdating) return
        val text = s?.toString() ?: ""
        val digits = if (control.withAlpha) 8 else 6
        val parsed = if (text.length == digits) text.toLongOrNull(16)?.toInt() else null
        if (parsed == null) {
          ViewCompat.setBackgroundTintList(control.binding.hexText, control.tintError)
          return
        }
        val color = if (control.withAlpha) parsed else parsed or 0xFF000000.toInt()
        control._color = color
        control.binding.previewView.setColor(color)
        control.binding.alphaSlider.setValue(Color.alpha(color))
        control.binding.alphaSlider.setMaxColor(color or 0xFF000000.toInt())
        ViewCompat.setBackgroundTintList(control.binding.hexText, control.tintNormal)
      }
    }
  }
}
