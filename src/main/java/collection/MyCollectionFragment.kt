/*
 * Shows one collection tab as a grid. onCreateView reads the tab number, builds the adapter over
 * the fragment's items list and registers the reload receiver, then onViewCreated starts the first
 * load. Every load goes through the Presenter to the view model's search for the current user, and
 * its callback refills items in place and notifies the adapter. The receiver is registered per
 * view and unregistered in onDestroyView, where the binding is dropped too.
 */
package collection

import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.group.actions.ActionBroadcastReceiver
import app.ui.adapters.GridAdapter
import app.widget4.AppState
import com.sytenia.R
import com.sytenia.model.HomeViewModel
import com.sytenia.model.SearchType

/**
 * One tab of the profile's collection (section_number 1: the user's widgets, 2: the user's icon
 * sets). Pull to refresh or the "reloadMyCollection" broadcast loads the tab again.
 */
class MyCollectionFragment : Fragment() {
    class Binding(val root: View) {
        val refreshLayout: SwipeRefreshLayout = root.findViewById(R.id.p5w2_collection_refresh)
        val grid: GridView = root.findViewById(R.id.p5w2_collection_grid)
    }

    /** Loads the tabs from the signed-in user's records. */
    inner class Presenter {
        fun reloadFirstTab() = load(SearchType.widgets)
        fun reloadSecondTab() = load(SearchType.iconsets)

        private fun load(type: SearchType) {
            viewModel.performSearch(type, AppState.currentUser, 1) { results, _ ->
                items.clear()
                results?.let { items.addAll(it) }
                adapter?.notifyDataSetChanged()
                // binding is null after onDestroyView, so an answer that arrives later skips the
                // spinner.
                binding?.refreshLayout?.isRefreshing = false
            }
        }
    }

    var binding: Binding? = null
    var tabIndex = 1
    var forceReload = false
    val items = ArrayList<Any>()
    var adapter: GridAdapter? = null
    val viewModel: HomeViewModel by viewModels()
    private val presenter = Presenter()
    private val receiver = ActionBroadcastReceiver(this, 9)
    private val broadcastManager by lazy { LocalBroadcastManager.getInstance(requireContext()) }

    fun presenter(): Presenter = presenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Any value other than 2 loads the widgets tab, so a missing argument (default 1) shows
        // widgets.
        tabIndex = arguments?.getInt("section_number") ?: 1
        val b = Binding(inflater.inflate(R.layout.p5w2_fragment_my_collection, container, false))
        binding = b
        adapter = GridAdapter(requireContext(), items, resources.displayMetrics, 2)
        b.grid.adapter = adapter
        b.refreshLayout.setOnRefreshListener { reload() }
        broadcastManager.registerReceiver(receiver, IntentFilter("reloadMyCollection"))
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first load is not a pull gesture, so the spinner is turned on here; the load
        // callback turns it off.
        binding!!.refreshLayout.isRefreshing = true
        reload()
    }

    private fun reload() {
        if (tabIndex == 2) presenter.reloadSecondTab() else presenter.reloadFirstTab()
    }

    override fun onDestroyView() {
        // This matches the one registration in onCreateView, so each view registers and
        // unregisters once.
        broadcastManager.unregisterReceiver(receiver)
        binding = null
        super.onDestroyView()
    }
}
