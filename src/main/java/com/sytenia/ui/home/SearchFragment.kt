/*
 * Builds the search screen on its inflated layout. A view pager gets a SectionPagerAdapter and is
 * linked to the tab layout, and the search view sends its query text to a QueryTextListener built
 * with this fragment. The binding exists only between onViewCreated and onDestroyView.
 */
package com.sytenia.ui.home

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.sytenia.R
import databinding.SearchFragmentBinding
import listeners.QueryTextListener
import logging.LoggerHolder
import app.ui.adapters.SectionPagerAdapter

class SearchFragment : Fragment(R.layout.search_fragment) {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so it is null whenever no view exists;
     * the !! uses below depend on that order.
     */
    var binding: SearchFragmentBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LoggerHolder.debug()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the destroyed view hierarchy be collected while the fragment
        // instance lives on.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LoggerHolder.debug()
        binding = SearchFragmentBinding.bind(view)
        val viewPager = binding!!.viewPager
        // Uses the child fragment manager because the pages are nested inside this fragment; the
        // !! throws if the fragment has no activity.
        viewPager.adapter = SectionPagerAdapter(
            activity?.applicationContext!!,
            childFragmentManager
        )
        // The tabs take their entries from the pager's adapter, so the adapter must be set before
        // this call.
        binding!!.homeTabLayout.setupWithViewPager(viewPager)
        binding!!.searchView.setOnQueryTextListener(QueryTextListener(this, 14))
    }
}
