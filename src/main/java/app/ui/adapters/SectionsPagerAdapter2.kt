/*
 * Builds the section pager's fragments once, when it is created, one per title from SectionTitles.
 * The trending title gets a GridFragment and every other title a BrowseFragment, each with a
 * section_number argument. Positions index the fragment list and the title list in step, so both
 * keep the same size and order.
 */
package app.ui.adapters

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.h0_2
import app.search.BrowseFragment
import app.search.GridFragment
import app.ui.WidgetUtils
import com.sytenia.R
import com.sytenia.ui.home.HomeFragment

class SectionsPagerAdapter2(
	private val context: Context,
	fm: FragmentManager,
	homeFragment: HomeFragment
) : h0_2(fm) {
	
	private val fragments = ArrayList<Fragment>()
	private var titles: List<String> = mutableListOf()

	init {
		// Initialize titles and add fragments
		titles = SectionTitles.getItems().toMutableList()
		// index is incremented before use, so section_number is 1-based: the first title gets 1
		// and the third gets 3.
		var index = 0
		
		for (title in titles) {
			index++
			if (title == WidgetUtils.getAppString(R.string.trending)) {
				val gridFragment = GridFragment()
				val args = Bundle()
				args.putInt("section_number", index)
				gridFragment.arguments = args
				fragments.add(gridFragment)
			} else {
				val generalFragment = BrowseFragment()
				val args = Bundle()
				args.putInt("section_number", index)
				generalFragment.arguments = args
				fragments.add(generalFragment)
			}
		}
	}
	
	/**
	 * Returns the same prebuilt instance on each call instead of creating a new fragment.
	 */
	override fun a(position: Int): Fragment {
		return fragments[position]
	}
	
	override fun getCount(): Int {
		return titles.size
	}
	
	override fun getPageTitle(position: Int): CharSequence {
		return titles[position]
	}
}
