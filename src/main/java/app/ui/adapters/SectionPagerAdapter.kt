/*
 * Supplies six search pages: page 0 is a SearchFragment3, and every later page is a
 * SearchFragment2 given its one-based section number.
 */
package app.ui.adapters

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.h0_2
import app.search.SearchFragment2
import app.search.SearchFragment3

class SectionPagerAdapter(val context: Context, fm: FragmentManager) :
    h0_2(fm) {
    override fun a(position: Int): Fragment {
        if (position == 0) {
            return SearchFragment3()
        }
        val fragment: Fragment = SearchFragment2()
        val args = Bundle()
        // For example, position 2 gets section_number 3.
        args.putInt("section_number", position + 1)
        fragment.arguments = args
        return fragment
    }

    override fun getCount(): Int {
        return 6
    }

    override fun getPageTitle(position: Int): CharSequence? {
        // themeIds must hold at least six ids, because titles are looked up directly by page
        // position.
        return context.resources.getString(ResourceIdsUtils.themeIds[position])
    }
}
