/*
 * Holds the preview, alpha slider, alpha text and hex field of the control_view layout, which bind
 * looks up by id under the root.
 */
package net.jaltavia.color.chooser.databinding

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.sytenia.R
import net.jaltavia.color.chooser.AlphaSlider
import net.jaltavia.color.chooser.ColorPreviewView

/**
 * The views of layout control_view.
 */
class ControlViewBinding(
  val root: View,
  val previewView: ColorPreviewView,
  val alphaSlider: AlphaSlider,
  val alphaText: TextView,
  val hexText: EditText,
) {
  companion object {
    /**
     * Each id must exist under root, because every field is non-null.
     */
    fun bind(root: View): ControlViewBinding = ControlViewBinding(
      root,
      root.findViewById(R.id.previewView),
      root.findViewById(R.id.alphaSlider),
      root.findViewById(R.id.alphaText),
      root.findViewById(R.id.hexText),
    )
  }
}
