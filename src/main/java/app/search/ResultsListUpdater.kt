/*
 * Feeds a result list into a SearchResultsFragment. The one-argument constructor makes it replace
 * the fragment's items, and the three-argument one makes it append. In both cases the grid adapter
 * is told to redraw everything.
 */
package app.search

import logging.Logger

class ResultsListUpdater : (Any?) -> Any? {
    val kind: Int
    val fragment: SearchResultsFragment

    constructor(fragment: SearchResultsFragment) {
        kind = 0
        this.fragment = fragment
    }

    // Appends the results instead of replacing the current list.
    constructor(fragment: SearchResultsFragment, variant: Int, flags: Int) {
        kind = 1
        this.fragment = fragment
    }

    override fun invoke(value: Any?): Any? {
        // Any value that is not a List throws ClassCastException here.
        val list = value as List<*>
        when (kind) {
            0 -> {
                fragment.items.clear()
                fragment.items.addAll(list)
                fragment.viewAdapter.notifyDataSetChanged()
            }
            else -> {
                fragment.items.addAll(list)
                fragment.viewAdapter.notifyDataSetChanged()
                Logger.debug()
            }
        }
        return Unit
    }
}
