/*
 * A dialog fragment with a search field over a list. Each text change or submit goes to a new
 * MultiTypeHolder, which runs the search. A tapped list item is passed to callback. binding is set
 * in onCreateView and nulled in onDestroyView, so its !! uses hold only while the view exists.
 */
package com.sytenia.ui.create

import app.ui.adapters.MultiTypeAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.SearchListBinding
import app.detail.ThemedDialogFragment
import app.multi.MultiTypeHolder
import com.google.firebase.functions.FirebaseFunctions
import com.sytenia.entity.YoutubeChannelItemEntity

class WidgetSearchFragment : ThemedDialogFragment() {
    var binding: SearchListBinding? = null
    val repository = FirebaseFunctions.getInstance()
    var adapter: MultiTypeAdapter? = null
    var itemsList: MutableList<YoutubeChannelItemEntity> = ArrayList()
    /**
     * Set by the caller. While it is null, item taps do nothing.
     */
    var callback: ((Any?) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = SearchListBinding.inflate(inflater, container, false)
        binding!!.listView.layoutManager = LinearLayoutManager(context)
        // The adapter is null when the fragment has no context, and the list then gets no adapter.
        adapter = context?.let { MultiTypeAdapter(it, 4) }
        // Forward the picked item to the caller
        adapter?.onItemClick = { item ->
            callback?.invoke(item)
        }

        binding!!.listView.adapter = adapter
        binding!!.emptyText.visibility = View.GONE

        binding!!.containerLayout.visibility = View.VISIBLE

        // Setup SearchView listener
        binding!!.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                performSearch(query)
                return true
            }

            // Every keystroke starts a search, the same as a submit. Returning true marks the
            // event as handled.
            override fun onQueryTextChange(newText: String?): Boolean {
                performSearch(newText)
                return true
            }
        })
        return binding!!.root
    }

    /** Runs the channel search for the query (see MultiTypeHolder's search of this screen). */
    private fun performSearch(query: String?) {
        // A new holder is built for each query, bound to this fragment.
        MultiTypeHolder(this, 0).onQueryTextSubmit(query)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references. Any later binding!! access would throw.
        binding = null
    }
}
