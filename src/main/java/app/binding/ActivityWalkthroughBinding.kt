package app.binding

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

/**
 * The views of activity_walkthrough: the bottom block, its divider line, the continue button, the
 * page-indicator dots (layout1) and the pager. The caller looks the views up itself.
 */
class ActivityWalkthroughBinding(
    val root: ConstraintLayout,
    val layout: LinearLayout,
    val lineView: View,
    val button: Button,
    val layout1: LinearLayout,
    val pager: ViewPager2,
) {
    /** The pager, as the step action calls it. */
    val viewPager: ViewPager2 get() = pager
}
