package segment

import android.view.View
import com.lorrera.segmented_control.SegmentedControlGroup

/**
 * A tap on option [index] slides the selector there and, once it arrives, reports the index to
 * the group's selection listener.
 */
class OptionClickListener(private val group: SegmentedControlGroup, private val index: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        group.animateToOption(index, { group.selectionListener?.invoke(index) })
    }
}
