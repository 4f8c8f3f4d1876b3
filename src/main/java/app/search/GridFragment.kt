package app.search

import androidx.fragment.app.Fragment

/**
 * The home pager's page for a "trending" tab title; the pager gives it its section_number
 * argument. SectionTitles lists no such tab, so the pager never shows it.
 */
class GridFragment : Fragment()
