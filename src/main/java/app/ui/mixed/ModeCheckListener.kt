/*
 * Maps the checked brush radio button to a mode number for selectMode: fx gives 4, normal 2, soft
 * 3, and any other id 1.
 */
package app.ui.mixed

import android.widget.RadioGroup
import com.sytenia.R

class ModeCheckListener(private val owner: BrushOptionsFragment) : RadioGroup.OnCheckedChangeListener {
  override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
    // Handle RadioButton selection changes
    when (checkedId) {
      R.id.fx_radio_2 -> {
        // editActivity!! throws if the panel's activity was never assigned.
        owner.editActivity!!.selectMode(4)
      }
      R.id.normal_radio_2 -> {
        owner.editActivity!!.selectMode(2)
      }

      R.id.soft_radio_2 -> {
        owner.editActivity!!.selectMode(3)
      }

      else -> {
        owner.editActivity!!.selectMode(1)
      }
    }
  }
}
