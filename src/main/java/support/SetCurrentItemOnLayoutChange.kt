package support

import android.view.View
import net.jaltavia.color.chooser.ColorChooserView

/**
 * Moves the chooser to [tab] after the pager's next layout, once.
 */
class SetCurrentItemOnLayoutChange(private val chooser: ColorChooserView, private val tab: Int) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        view.removeOnLayoutChangeListener(this)
        chooser.setCurrentItem(tab)
    }
}
