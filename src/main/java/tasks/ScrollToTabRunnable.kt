/*
 * Finds the pager by id on each run, and any kind other than 8 leaves it untouched.
 */
package tasks

import androidx.viewpager2.widget.ViewPager2
import com.sytenia.R
import net.jaltavia.color.chooser.ColorChooserView

/**
 * Kind 8: shows page [position] of the chooser's pager.
 */
class ScrollToTabRunnable(private val chooser: ColorChooserView, private val position: Int, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            // Assigning currentItem scrolls to the page smoothly.
            8 -> chooser.findViewById<ViewPager2>(R.id.viewPager).currentItem = position
        }
    }
}
