/*
 * Runs a bottom-sheet picker. The view comes from WidgetBinding, and the dialog gets a show
 * listener. Once the view exists, onViewCreated sets up a two-column staggered grid, a search
 * listener, confirm and cancel buttons, and a coroutine that loads the first items. The binding
 * exists only between onCreateView and onDestroyView, so it is read through a nullable field. The
 * lateinit adapter is set at the start of onViewCreated, before any listener or the loading
 * coroutine is attached.
 */
package app.detail

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.SearchView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import coroutines.CoroutineBuilders
import app.dispatch3.DialogShowListener
import app.ui.mixed.MultiTypeAdapter
import callbacks.ResultCallback
import app.viewbinding.WidgetBinding
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.n_2
import com.sytenia.ui.create.EditWidgetLazyInit
import com.sytenia.ui.create.WidgetActionHandler

class ItemPickerSheet : BottomSheetDialogFragment() {

    /**
     * Lateinit, so reading it before onViewCreated has run throws.
     */
    lateinit var adapter: MultiTypeAdapter
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    var binding: WidgetBinding? = null
    /**
     * Mutable state that the scroll, search, button and loading helpers can reach, since each of
     * them receives this fragment.
     */
    var loading = false
    var searchText = ""
    var onGifImported: EditWidgetLazyInit? = null
    var onFrameSelected: WidgetActionHandler? = null
    var onVideoImported: EditWidgetLazyInit? = null
    var selectedKey: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val b = WidgetBinding.inflate(inflater, container)
        binding = b

        val view = b.root as LinearLayout
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast holds because BottomSheetDialogFragment builds a BottomSheetDialog. The show
        // listener receives both the sheet and this fragment.
        val sheet = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        sheet.setOnShowListener(DialogShowListener(2, sheet, this))
        return sheet
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here stops the fragment from holding the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each result the adapter reports is forwarded to a handler built from this fragment.
        adapter = MultiTypeAdapter(ResultCallback { n_2(this, 27).invoke(it) })
        val rv = binding!!.recyclerView as RecyclerView
        rv.adapter = adapter
        // Two spans laid out vertically, so items fill two columns of uneven height.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rv.layoutManager = layoutManager as RecyclerView.LayoutManager?
        rv.addOnScrollListener(GifScrollListener(this))

        (binding!!.searchView as SearchView).setOnQueryTextListener(SearchQueryListener(this, 0))

        (binding!!.confirmButton as Button).setOnClickListener(FlipEffect(this, 0))
        (binding!!.cancelButton as Button).setOnClickListener(FlipEffect(this, 1))

        // Runs in the view's lifecycle scope, so the initial load is tied to this view rather than
        // to the fragment.
        CoroutineBuilders.launch(viewLifecycleOwner.lifecycleScope, null, LoadDefaultGifs(this, null), 3)
    }
}
