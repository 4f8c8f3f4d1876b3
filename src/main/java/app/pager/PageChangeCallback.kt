package app.pager

import androidx.viewpager2.widget.ViewPager2

/** Re-caps the pages' lifecycles when the pager settles or selects a page. */
class PageChangeCallback(private val mediator: FragmentMediator, private val kind: Int) : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrollStateChanged(state: Int) {
        mediator.updateFragmentLifecycles(false)
    }

    override fun onPageSelected(position: Int) {
        mediator.updateFragmentLifecycles(false)
    }
}
