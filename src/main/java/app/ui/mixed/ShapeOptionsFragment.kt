/*
 * Bottom-sheet panel for shape settings, laid out like the brush panel but without a mode
 * selector. Its opacity and blur seek bars edit the shape builder held by editActivity and hand it
 * to the shape view. A horizontal list gets a RecyclerAdapter whose source is a CompositeCallback
 * tagged 12. editActivity has to be assigned before the sheet is used; while it is null, slider
 * moves change nothing.
 */
package app.ui.mixed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bridge2.CompositeCallback
import app.ui.adapters.RecyclerAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment as BaseFragment
import com.sytenia.R
import com.sytenia.ui.group.edit.EditImageActivity

class ShapeOptionsFragment : BaseFragment(), SeekBar.OnSeekBarChangeListener {
    /**
     * This plain field is outside saved state, so it starts as null again after the system
     * recreates the fragment.
     */
    var editActivity: EditImageActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.f_popover_shapes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val emojiRecyclerView = view.findViewById<RecyclerView>(R.id.emoji_recycler_view)
        val seekBarOpacity = view.findViewById<SeekBar>(R.id.seekBar_opacity)
        val seekBarBlur = view.findViewById<SeekBar>(R.id.seekBar_blur)
        seekBarOpacity.setOnSeekBarChangeListener(this)
        seekBarBlur.setOnSeekBarChangeListener(this)

        val verticalLayoutManager = LinearLayoutManager(activity)
        verticalLayoutManager.orientation = RecyclerView.HORIZONTAL
        emojiRecyclerView.layoutManager = verticalLayoutManager

        emojiRecyclerView.setHasFixedSize(true)
        // Unlike the brush panel, a missing activity leaves the adapter null instead of throwing,
        // and the list then has no adapter.
        val emojisAdapter = activity?.let { RecyclerAdapter(it) }
        emojisAdapter?.source = CompositeCallback(this, 12)
        emojiRecyclerView.adapter = emojisAdapter
    }

    /**
     * Seek bar ids other than the two below are ignored. progress is passed through unchanged, so
     * its range is the SeekBar max from the layout.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        when (seekBar.id) {
            R.id.seekBar_opacity -> {
                val editState = editActivity?.editState
                val shape = editActivity?.shapeBuilder
                // Both values live in the same builder object, and the whole builder is re-sent,
                // so the shape view gets the latest opacity and blur together.
                if (editState != null) {
                    shape?.opacity=progress
                    editState.shapeView?.setCurrentShapeBuilder(shape)
                }
                val valueLabel = editActivity?.valueLabel
                // Only a fixed string resource is shown here; the numeric progress is not
                // displayed.
                valueLabel?.setText(R.string.value)
            }
            R.id.seekBar_blur -> {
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
