/*
 * Shows a grid of the entries in SearchState.recentSearches. onCreate inflates the layout and
 * checks each required child view, throwing an exception that names any missing one. It wraps the
 * views in a ListScreenBinding, wires the back button, and attaches a GridContentAdapter built
 * from the application context, the list and the display metrics.
 */
package com.sytenia.ui.home

import adapters.GridContentAdapter
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import bindings.ListScreenBinding
import com.sytenia.base.BaseActivityForEdgeToEdge
import app.video.thumbnails.DataBindingBase as ActivityClickListener
import logging.AppLog
import app.startup.SearchState
import views.ViewFinder

class IconListActivity : BaseActivityForEdgeToEdge() {

    companion object {
        @JvmField
        val INITTIAL_VALUE: Int = 0
    }

    private lateinit var binding: ListScreenBinding
    private var contents: List<Any> = ArrayList()
    private lateinit var viewAdapter: GridContentAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE is applied to the window before any content is set, so the system treats the
        // whole screen as secure content, which blocks screenshots and non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        val view = layoutInflater.inflate(2131558449, null, false)
        // Each lookup uses `?: throw`, so a layout without one of these children fails here with
        // the resource name instead of failing later on a null. The views at 2131362911 and
        // 2131363000 are checked but not kept.
        val backButton = ViewFinder.findChildViewById(2131362121, view) as LinearLayout?
            ?: throw missingView(view, 2131362121)
        val topView = ViewFinder.findChildViewById<View>(2131362569, view)
            ?: throw missingView(view, 2131362569)
        ViewFinder.findChildViewById(2131362911, view) as TextView?
            ?: throw missingView(view, 2131362911)
        ViewFinder.findChildViewById(2131363000, view) as LinearLayout?
            ?: throw missingView(view, 2131363000)
        val recyclerView = ViewFinder.findChildViewById(2131363099, view) as GridView?
            ?: throw missingView(view, 2131363099)
        val root = view as ConstraintLayout
        binding = ListScreenBinding(root, backButton, topView, recyclerView, 7)
        setContentView(root)

        (binding.backButton as LinearLayout).setOnClickListener(ActivityClickListener(this, 6))
        // The grid data is read once from SearchState during creation, and nothing in this
        // activity reloads it afterwards.
        contents = SearchState.recentSearches
        AppLog.tree.log()
        val gridView: GridView = binding.recyclerView as GridView
        val adapter = GridContentAdapter(1)
        adapter.context = applicationContext
        adapter.contents = contents
        adapter.gridSize = resources.displayMetrics
        viewAdapter = adapter
        adapter.contents = contents
        adapter.notifyDataSetChanged()
        gridView.adapter = viewAdapter
    }

    /**
     * This returns the exception instead of throwing it, so each caller writes `throw
     * missingView(...)`. getResourceName itself throws Resources.NotFoundException for an unknown
     * id.
     */
    private fun missingView(view: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
}
