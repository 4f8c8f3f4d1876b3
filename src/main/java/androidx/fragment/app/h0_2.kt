package androidx.fragment.app

/** The app's fragment pager adapter: [a] gives the page at a position (a FragmentPagerAdapter). */
abstract class h0_2(fm: FragmentManager) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    abstract fun a(position: Int): Fragment

    override fun getItem(position: Int): Fragment = a(position)
}
