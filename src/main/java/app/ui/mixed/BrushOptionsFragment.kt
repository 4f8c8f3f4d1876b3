/*
 * Bottom-sheet panel for brush settings. It inflates its layout, then connects a radio group for
 * drawing mode, opacity and blur seek bars, and a horizontal list. Seek bar changes write straight
 * into the shape builder held by editActivity and push it to the shape view. editActivity must be
 * set before the user touches a control, or those changes are dropped. Mode choices go through
 * ModeCheckListener, which calls back into editActivity.
 */
package app.ui.mixed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.CallbackRouter
import app.ui.adapters.RecyclerAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseFragment
import com.sytenia.R
import com.sytenia.ui.group.edit.EditImageActivity

class BrushOptionsFragment  : BaseFragment(), SeekBar.OnSeekBarChangeListener {
  /**
   * The caller sets this after construction. It is a plain field outside saved state, so it is
   * null again after the system recreates the fragment.
   */
  var editActivity: EditImageActivity? = null

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Inflate the layout for this fragment
    return inflater.inflate(R.layout.f_popover_brush, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val emojiRecyclerView = view.findViewById<RecyclerView>(R.id.brush_recycler_view)
    val seekBarOpacity = view.findViewById<SeekBar>(R.id.brush_seekBar_opacity)
    val seekBarBlur = view.findViewById<SeekBar>(R.id.brush_seekBar_blur)
    val radioGroup = view.findViewById<RadioGroup>(R.id.radioGroup)
    // The listener holds this fragment and reads editActivity on each check change, not now, so an
    // editActivity assigned later still takes effect.
    radioGroup.setOnCheckedChangeListener(ModeCheckListener(this))

    seekBarOpacity.setOnSeekBarChangeListener(this)
    seekBarBlur.setOnSeekBarChangeListener(this)

    val verticalLayoutManager = LinearLayoutManager(activity)
    // Despite the variable name, the list scrolls horizontally.
    verticalLayoutManager.orientation = RecyclerView.HORIZONTAL
    emojiRecyclerView.layoutManager = verticalLayoutManager

    emojiRecyclerView.setHasFixedSize(true)
    // activity!! throws if there is no host. onViewCreated runs while the fragment is attached, so
    // the host is normally present here.
    val emojisAdapter = RecyclerAdapter(activity!!)
    emojisAdapter.source = CallbackRouter(this, 13)
    emojiRecyclerView.adapter = emojisAdapter
  }

  /**
   * Both seek bars are handled here by view id. fromUser is ignored, so progress set from code
   * also updates the shape.
   */
  override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
    when (seekBar.id) {
      R.id.brush_seekBar_opacity -> {
        val editState = editActivity?.editState
        val shape = editActivity?.shapeBuilder
        // The builder is pushed only when editState exists. If shapeBuilder is null, null is still
        // passed to setCurrentShapeBuilder.
        if (editState != null) {
          shape?.opacity=progress
          editState.shapeView?.setCurrentShapeBuilder(shape)
        }
        val valueLabel = editActivity?.valueLabel
        // The label gets the fixed R.string.value text, not the progress number.
        valueLabel?.setText(R.string.value)
      }
      R.id.brush_seekBar_blur -> {
        val editState = editActivity?.editState
        val shape = editActivity?.shapeBuilder
        if (editState != null) {
          shape?.blurRadius = progress
          editState.shapeView?.setCurrentShapeBuilder(shape)
        }
        val valueLabel = editActivity?.valueLabel
        valueLabel?.setText(R.string.value)
      }
    }
  }

  override fun onStartTrackingTouch(seekBar: SeekBar) {}
  override fun onStopTrackingTouch(seekBar: SeekBar) {}
}
