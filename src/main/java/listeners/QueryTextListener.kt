package listeners

import android.content.Intent
import androidx.appcompat.widget.SearchView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.startup.SearchState
import core.PrefsHolder
import com.sytenia.ui.home.SearchFragment

/**
 * The search tab's search box (the caller passes kind 14). A submitted query becomes the search
 * keyword, and "reloadSearchChild" tells the result pages to search again; typing alone does
 * nothing.
 */
class QueryTextListener(
    private val fragment: SearchFragment,
    private val kind: Int,
) : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String?): Boolean {
        val keyword = query ?: ""
        PrefsHolder.searchKeyword = keyword
        SearchState.searchQuery = keyword
        LocalBroadcastManager.getInstance(fragment.requireContext()).sendBroadcast(Intent("reloadSearchChild"))
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean = false
}
