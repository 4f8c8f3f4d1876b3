/*
 * Passes a search submit to the fragment held as delegate, which supplies the views and
 * repository. A non-empty query starts a callable search, and its result goes to a result handler.
 */
package app.multi

// Kinds whose code copied outside libraries' internals (not constructed by this app) were moved to
// src/library-copies/app/multi/MultiTypeHolder.kt; the libraries carry that code.

import android.view.View
import app.launch.TaskResultHandler as TaskListener
import com.google.android.gms.tasks.Task
import com.sytenia.MyApp
import com.sytenia.ui.create.WidgetSearchFragment
import logging.Logs

class MultiTypeHolder {

    val kind: Int

    var delegate: Any? = null

    constructor(delegate: Any?, k: Int) { kind = k; this.delegate = delegate }

    /**
     * The delegate must be a WidgetSearchFragment with a live binding, or the cast or !! throws. A
     * null or blank query, such as "  ", trims to empty and sends nothing.
     */
    fun onQueryTextSubmit(query: String?): Boolean { val b = delegate as WidgetSearchFragment; val q = (query?.trim() ?: ""); if (q.isNotEmpty()) { val binding = b.binding!!; binding.emptyText.visibility = View.VISIBLE; val binding2 = b.binding!!; binding2.listView.visibility = View.GONE; val params = hashMapOf(Pair("keyword", q), Pair("lang", if (MyApp.isJapanese) "ja" else "en")); Logs.tree.debug(); @Suppress("UNCHECKED_CAST") (b.repository.getHttpsCallable("searchYoutubeChannel").call(params) as Task<Any?>).addOnCompleteListener(TaskListener(b, 5)) }
        // Runs on every submit, whether or not a search was sent, and returning true marks the
        // event handled.
        val binding = b.binding!!; binding.searchView.clearFocus(); return true
    }
}
