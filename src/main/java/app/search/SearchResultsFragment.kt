/*
 * Shows search results in a grid. onCreateView inflates the layout, checks that the grid exists
 * and picks a column count from the search type, the device and the size mode. It then requests
 * the first results page, attaches a scroll listener for later pages and sets an adapter over the
 * items list. user is lateinit and is read by the search call, so it must be set before the view
 * is created.
 */
package app.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.bindings.RootBinding
import app.handler.MultiTypeHandler as NextPageCallback
import logging.Logger
import app.ui.adapters.GridAdapter as ContentGridAdapter
import nav.fragment.LoadMoreScrollListener as GridScrollListener
import app.device.DeviceUtils
import views.ViewFinder as ViewUtils
import app.widget4.WidgetSize
import com.sytenia.entity.UserEntity
import com.sytenia.model.HomeViewModel
import com.sytenia.model.SearchType

class SearchResultsFragment : Fragment() {
    var binding: RootBinding? = null
    lateinit var viewAdapter: ContentGridAdapter
    lateinit var user: UserEntity
    val viewModel: HomeViewModel by viewModels()
    /**
     * The adapter holds this same list, and ResultsListUpdater changes it in place, so the list
     * must be mutated rather than replaced.
     */
    val items = ArrayList<Any?>()
    var searchType: SearchType = SearchType.templates
    val sizeMode: WidgetSize = WidgetSize.small

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(2131558575, container, false)
        // Fails early, naming the missing resource, when the inflated layout lacks the grid view.
        if (ViewUtils.findChildViewById(2131362614, view) as GridView? == null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131362614))
        }
        val root = view as ConstraintLayout
        binding = RootBinding(root, 18)
        val gridView = root.findViewById<View>(2131362614) as GridView
        val isTablet = DeviceUtils.isTablet(requireContext())
        // Tablets show more columns; for widgets the count depends on the size mode.
        var numColumns = 2
        if (searchType == SearchType.widgets && isTablet) {
            val ordinal = sizeMode.ordinal
            // Ordinal 0 or any ordinal above 2 gives 5 columns; ordinals 1 and 2 give 3.
            numColumns = if (ordinal == 0 || ordinal != 1 && ordinal != 2) 5 else 3
        } else if (searchType == SearchType.iconsets && isTablet || searchType == SearchType.templates && isTablet) {
            numColumns = 3
        }
        gridView.numColumns = numColumns
        Logger.debug()
        // Requests page 1; a non-null result replaces items through ResultsListUpdater, and a null
        // result leaves them unchanged.
        viewModel.performSearch(searchType, user, 1) { results, _ -> results?.let(ResultsListUpdater(this)) }
        gridView.setOnScrollListener(GridScrollListener(NextPageCallback(this, 11)))
        val context = binding!!.root.context
        val displayMetrics = resources.displayMetrics
        viewAdapter = ContentGridAdapter(context, items as ArrayList<Any>, displayMetrics, numColumns)
        gridView.adapter = viewAdapter
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // binding is cleared with the view, so any later binding!! access throws until
        // onCreateView runs again.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
