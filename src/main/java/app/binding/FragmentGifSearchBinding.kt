package app.binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.sytenia.R
import views.ViewFinder

/** The views of fragment_gif_search: the search box over the GIF grid. */
class FragmentGifSearchBinding(
    private val rootView: LinearLayout,
    val searchView: SearchView,
    val recyclerView: RecyclerView,
) {
    fun getRoot(): LinearLayout = rootView

    companion object {
        /** Throws NullPointerException naming the first required view the layout lacks. */
        @JvmStatic
        fun bind(view: View): FragmentGifSearchBinding {
            fun <T : View> need(id: Int): T = ViewFinder.findChildViewById<T>(id, view)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            return FragmentGifSearchBinding(view as LinearLayout, need(R.id.gif_search_view), need(R.id.gif_search_list))
        }

        /** Inflated without attaching; the fragment returns the root as its view. */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?): FragmentGifSearchBinding =
            bind(inflater.inflate(R.layout.fragment_gif_search, parent, false))
    }
}
