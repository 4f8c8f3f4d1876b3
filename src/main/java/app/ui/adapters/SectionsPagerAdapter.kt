/*
 * Supplies pages for a fragment pager. With pageType 0 it gives MyCollectionFragment pages titled
 * from two string resources. Any other pageType gives three SearchResultsFragment pages titled
 * from ResourceIdsUtils.shortThemeIds. Every page receives a section_number one above its
 * position. For pageType 1, pageData starts null and is expected to hold a UserEntity, which
 * a(position) passes to each search page together with a search type.
 */
package app.ui.adapters

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.h0_2
import app.search.SearchResultsFragment
import app.ui.WidgetUtils
import com.sytenia.R
import com.sytenia.entity.UserEntity
import com.sytenia.model.SearchType
import collection.MyCollectionFragment

/**
 * pageType: 0 collections, otherwise search results
 */
class SectionsPagerAdapter(val context: Context, fm: FragmentManager, val pageType: Int) : h0_2(fm) {

    /**
     * pageType = 1: the searched user (UserEntity), set from outside
     * other pageTypes: page titles String[]
     */
    var pageData: Any? = null
    /**
     * Only pageType 1 leaves pageData null for a user to be set later. The title array is read
     * only when pageType is 0.
     */
    init {
        if (this.pageType != 1) {
            this.pageData = arrayOf(
                WidgetUtils.getAppString(R.string.collection_title_widget),
                WidgetUtils.getAppString(R.string.collection_title_icon)
            )
        }
    }
    /**
     * Builds a new fragment per call; position 0 becomes section_number 1, position 2 becomes 3.
     */
    override fun a(position: Int): Fragment {
        return when (pageType) {
            0 -> {
                val myCollectionFragment = MyCollectionFragment()
                myCollectionFragment.arguments = Bundle().apply {
                    putInt("section_number", position + 1)
                }
                myCollectionFragment
            }
            else -> {
                SearchResultsFragment().apply {
                    arguments = Bundle().apply {
                        putInt("section_number", position + 1)
                    }
                    // With no user set, the page's user and searchType are left unassigned.
                    val mUser = pageData as UserEntity?
                    if (mUser != null) {
                        user = mUser
                        // Positions 0, 1 and 2 select templates, widgets and iconsets; any other
                        // position assigns no search type.
                        when (position) {
                            0 -> searchType = SearchType.templates
                            1 -> searchType = SearchType.widgets
                            2 -> searchType = SearchType.iconsets
                        }
                    }

                }
            }
        }
    }

    /**
     * pageType 0 follows the title array, giving two pages; every other type always reports three.
     */
    override fun getCount(): Int {
        return when (pageType) {
            0 -> (pageData as Array<String>).size
            else -> 3
        }
    }

    /**
     * For types other than 0, shortThemeIds is indexed by position, so it needs at least three
     * entries.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (pageType) {
            0 -> (pageData as Array<String>)[position]
            else -> context.resources.getString(ResourceIdsUtils.shortThemeIds[position])
        }
    }
}
