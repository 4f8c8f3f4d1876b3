/*
 * Pages the genre list of a HomeContainerActivity: each scroll that brings the last row into view
 * raises its pageSize by ten and shows the genres for searchType again, as long as there are more
 * genres than the page holds.
 */
package listeners

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.model.SearchType
import com.sytenia.ui.home.HomeContainerActivity

/** At the end of the genre list, the next ten genres are shown while genres are left. */
class EntityScrollListener(val activity: HomeContainerActivity, val searchType: SearchType) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()

        // With 5 rows visible from position 15 of 20, 5 + 15 >= 20 triggers the next page; a first
        // position of -1, returned when no row is laid out, does not.
        if (visibleItemCount + pastVisibleItems >= totalItemCount && pastVisibleItems >= 0) {
            Handler(Looper.getMainLooper()).post {
                if (activity.genres.size > activity.pageSize) {
                    activity.pageSize += 10
                    activity.showGenres(searchType, activity.pageSize)
                }
            }
        }
    }
}
