/*
 * Holds app-wide search settings as plain mutable fields that start as templates, downloads, and
 * an empty query and filters; callers read and write them directly, and updateSearchType only
 * assigns.
 */
package app.startup

import app.widget4.SortOrder
import app.widget4.WidgetSize as SourceKind
import com.sytenia.model.SearchType

object SearchState {
    var searchType: SearchType = SearchType.templates
    var searchQuery: String = ""
    var tagFilter: String = ""
    var categoryFilter: String = ""
    var searchSource: SortOrder = SortOrder.downloads
    var recentSearches: List<Any> = mutableListOf()

    fun updateSearchType(type: SearchType) {
        searchType = type
    }

    init {
        // Touches SourceKind so it is initialized along with this object.
        SourceKind.entries
    }
}
