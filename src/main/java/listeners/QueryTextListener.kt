package listeners

import android.content.Intent
import androidx.appcompat.widget.SearchView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.widget4.AppState
import com.sytenia.ui.home.SearchFragment

/**
 * The search tab's search box (the caller passes kind 14). A submitted query becomes the search
 * keyword (AppState.lastTitle, which the result pages search for), and "reloadSearchChild" tells
 * them to search again; typing alone does nothing.
 */
class QueryTextListener(
    private val fragment: SearchFragment,
    private val kind: Int,
) : SearchView.OnQueryTextListener {

    override fun onQueryTextSubmit(query: String?): Boolean {
        val keyword = query ?: ""
        AppState.lastTitle = keyword
        LocalBroadcastManager.getInstance(fragment.requireContext()).sendBroadcast(Intent("reloadSearchChild"))
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean = false
}
