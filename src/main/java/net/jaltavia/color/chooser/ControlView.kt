/*
 * Edits one ARGB color held in _color and keeps the preview, the alpha slider and the hex field in
 * step with it. As a FlowCollector it takes incoming colors whose RGB part differs and combines
 * them with the slider's alpha. Collection runs through colorSubscription between attach and
 * detach. setWithAlpha switches between eight-digit and six-digit hex input and hides the alpha
 * controls.
 */
package net.jaltavia.color.chooser

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import app.ui.withAlpha
import input.HexTextWatcher
import kotlinx.coroutines.flow.FlowCollector
import listeners.SliderValueListener
import net.jaltavia.color.chooser.databinding.ControlViewBinding
import support.ColorSubscription
import support.HexDigitFilter
import com.sytenia.R
import themes.themeColor

/**
 * 色選択機能のUIの実装。
 *
 */
internal class ControlView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
  ) : ConstraintLayout(context, attrs, 0), FlowCollector<Int> {
  /**
   * This stays true except while updateHexText's own setText calls run.
   */
  internal var textUpdating = true
  internal var withAlpha = true
  internal val tintNormal = ColorStateList.valueOf(
    context.themeColor(androidx.appcompat.R.attr.colorControlNormal, Color.BLUE)
  )
  internal val tintError = ColorStateList.valueOf(
    context.themeColor(androidx.appcompat.R.attr.colorError, Color.RED)
  )
  /**
   * Six hex digits for RGB and eight for ARGB; setWithAlpha swaps between these filter sets.
   */
  private val filtersRgb =
    arrayOf(HexDigitFilter(), InputFilter.LengthFilter(6))
  private val filtersArgb =
    arrayOf(HexDigitFilter(), InputFilter.LengthFilter(8))
  internal val binding: ControlViewBinding
  internal var _color = Color.BLACK
  private val colorSubscription = ColorSubscription(this)

  init {
    LayoutInflater.from(context).inflate(R.layout.color_control_panel, this)
    binding = ControlViewBinding.bind(this)
    _color = Color.BLACK
    binding.previewView.setColor(_color)
    binding.alphaSlider.setValue((_color shr 24) and 0xff)
    binding.alphaSlider.setOnValueChanged(SliderValueListener(this, 11))
    binding.hexText.filters = filtersArgb
    binding.hexText.addTextChangedListener(HexTextWatcher(this, 1))
  }

  fun getColor(): Int = _color

  fun setAlpha(alpha: Int) {
    binding.also {
      it.alphaSlider.setValue(alpha)
      _color = _color.withAlpha(alpha)
      it.previewView.setColor(_color)
    }
    updateHexText()
  }

  fun setWithAlpha(withAlpha: Boolean) {
    this.withAlpha = withAlpha
    binding.also {
      it.alphaSlider.visibility = if (withAlpha) View.VISIBLE else View.GONE
      it.alphaText.visibility = if (withAlpha) View.VISIBLE else View.GONE
      if (withAlpha) {
        it.hexText.filters = filtersArgb
      } else {
        it.hexText.filters = filtersRgb
        // Without alpha, the color is set to alpha 0xff, so no hidden alpha stays in _color.
        setAlpha(0xff)
      }
    }
  }

  override suspend fun emit(value: Int) {
    // Incoming values are compared with _color at alpha 0xff, so a repeat of the current RGB is
    // skipped and the slider's alpha is kept.
    if (_color.withAlpha(0xff) != value) onColorChanged(value)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    colorSubscription.start()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    colorSubscription.stop()
  }

  private fun onColorChanged(color: Int) {
    binding.also {
      // The new RGB takes the slider's current alpha, not the alpha bits of color.
      _color = color.withAlpha(it.alphaSlider.getValue())
      it.previewView.setColor(_color)
    }
    updateHexText()
    binding.alphaSlider.setMaxColor(color)
  }

  private fun updateHexText() {
    textUpdating = false
    binding.hexText.also {
      // _color 0x80FF8000 shows as 80FF8000, or as FF8000 when the mask drops alpha. The normal
      // tint is then restored.
      if (withAlpha) it.setText(String.format("%08X", _color))
      else it.setText(String.format("%06X", _color and 0xffffff))
      ViewCompat.setBackgroundTintList(it, tintNormal)
    }
    textUpdating = true
  }
}
