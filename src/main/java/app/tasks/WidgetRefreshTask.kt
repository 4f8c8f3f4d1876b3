package app.tasks

import com.sytenia.ui.walkthrough.WalkthroughActivity

/**
 * End action of the walkthrough's page fade-out (the step action passes kind 1): shows page
 * [index] of the walkthrough pager and fades the pager back in over the same 140 ms.
 */
class WidgetRefreshTask(
    private val target: Any,
    private val index: Int,
    private val kind: Int,
) : Runnable {
    override fun run() {
        val pager = (target as WalkthroughActivity).binding.viewPager
        pager.setCurrentItem(index, false)
        pager.animate().alpha(1f).setDuration(140L).start()
    }
}
