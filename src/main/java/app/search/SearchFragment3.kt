/*
 * Shows search results for AppState.lastTitle: widget design suggestions looked up locally,
 * followed by recommend sections requested from an activity-scoped SearchViewModel. onViewCreated
 * wires the views, observes the view model and triggers runSearch. runSearch builds search terms,
 * looks up suggestions, redraws, and then asks for sections. updateUi rebuilds the whole adapter
 * from the suggestions and sections fields. The one-shot AppState.flags[1] forces a reload from
 * either onViewCreated or onResume. binding is only usable between onCreateView and onDestroyView.
 */
package app.search

import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.dispatch.ActionDispatcher
import app.format.CompactWidgetBinding
import app.group.actions.ActionBroadcastReceiver
import app.group.actions.FunctionWrapper
import app.listeners.WidgetClickIndexTracker
import logging.LoggerHolder
import app.sections.SectionListItem
import app.split.SearchTermUtils
import app.ui.WidgetUtils
import lists.AdapterBuilder
import lazyutil.LazyFactory
import app.video.thumbnails.SwitchClickListener
import app.widget4.AppState
import com.sytenia.model.SearchRecommendSection
import com.sytenia.model.SearchViewModel

/**
 * runSearch(false) loads only once per fragment instance; a later load needs runSearch(true) or
 * the one-shot flag in AppState.flags[1].
 */
class SearchFragment3() : Fragment() {
  /**
   * Scoped to the activity, so the same instance is reached from any fragment of that activity; it
   * is created lazily, on first access.
   */
  val viewModel by LazyFactory.create {
    ViewModelProvider(requireActivity())[SearchViewModel::class.java]
  }
  /**
   * Reset to null in onDestroyView, after which every binding!! access here would throw.
   */
  var binding: CompactWidgetBinding? = null
  /**
   * Cast to List<SearchWidgetDesignSectionData> in updateUi, so only such items can safely be
   * stored here.
   */
  var suggestions: List<*> = emptyList<Any>()
  var sections: List<SearchRecommendSection> = ArrayList()
  val filter = IntentFilter()
  val broadcastManager by LazyFactory.create { LocalBroadcastManager.getInstance(requireActivity()) }
  /**
   * Registered in onResume and unregistered in onPause, so it only receives broadcasts while the
   * fragment is resumed.
   */
  val receiver = ActionBroadcastReceiver(this, 7)

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    binding = CompactWidgetBinding.inflate(inflater, container)
    return binding!!.root as ConstraintLayout
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  override fun onPause() {
    super.onPause()
    broadcastManager.unregisterReceiver(receiver)
  }

  override fun onResume() {
    super.onResume()
    broadcastManager.registerReceiver(receiver, filter)
    // The flag is cleared before reloading, so repeated resumes reload only once; whichever of
    // onViewCreated or onResume sees it first consumes it.
    if (AppState.flags[1] == true) {
      AppState.flags[1] = false
      runSearch(true)
    }
  }

  /**
   * firstLoad lets runSearch(false) run once; loading is set in runSearch and read by updateUi.
   */
  var firstLoad = true
  var loading = false

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    (binding!!.linearLayout as LinearLayout).visibility = View.GONE
    (binding!!.recyclerView as RecyclerView).layoutManager = LinearLayoutManager(context)
    (binding!!.swipeRefreshLayout as SwipeRefreshLayout).setOnRefreshListener(WidgetClickIndexTracker(this, 19))
    (binding!!.actionButton as AppCompatButton).setOnClickListener(SwitchClickListener(this, 7))
    viewModel.fetchRecommendSections().observe(viewLifecycleOwner, FunctionWrapper(ActionDispatcher(target = this, tag = 13), 0))
    // Added before the first onResume registers the receiver, so the filter already contains this
    // action.
    filter.addAction("reloadSearchChild")
    if (AppState.flags[1] == true) {
      AppState.flags[1] = false
      runSearch(true)
    } else {
      runSearch(false)
    }
  }

  fun runSearch(force: Boolean) {
    LoggerHolder.logger.log()
    // Example: the first runSearch(false) runs and clears firstLoad; a second runSearch(false)
    // returns at once, while runSearch(true) always runs.
    if (force || firstLoad) {
      firstLoad = false
    } else {
      return
    }
    loading = true
    // Emptied so sections from an earlier search are not drawn while new ones load.
    sections = ArrayList()
    (binding!!.actionButton as AppCompatButton).visibility = View.GONE

    val context = requireContext()
    // Example: "Clock widget" splits into "Clock" and "widget"; the generic word is dropped if its
    // normalized form matches, leaving one term; "widgets" alone would be filtered to nothing, so
    // ifEmpty keeps the original terms.
    val query = AppState.lastTitle
    // Search terms without the generic "widget" words, unless nothing else is left
    val expandedPhrases = query
      .split("[\\s\\p{Punct}\\p{S}]+".toRegex())
      .map { SearchTermUtils.normalize(it) }
      .filter { it.isNotEmpty() }
      .let { terms ->
        terms.filterNot {
          // The exclusion set, including the normalized localized title, is rebuilt for each term
          // checked.
          val helper = mutableSetOf("widget", "widgets")
          val cleanTitle = SearchTermUtils.normalize(WidgetUtils.getString(2132018880))
          if (cleanTitle.isNotEmpty()) {
            helper.add(cleanTitle)
          }
          it in helper
        }.ifEmpty { terms }
      }
      .distinct()

    // An empty term list skips the lookup entirely.
    suggestions = if (expandedPhrases.isEmpty()) {
      emptyList<Any>()
    } else {
      // With more than one term a multiword lookup is tried first and retried in single-word mode
      // if it finds nothing; a single term goes straight to single-word mode.
      val multiword = expandedPhrases.size > 1
      val found = SearchTermUtils.findSuggestions(context, expandedPhrases, multiword)
      if (found.isEmpty() && multiword) SearchTermUtils.findSuggestions(context, expandedPhrases, false)
      else found
    }

    // Suggestions are drawn before sections are requested, so they appear without waiting for the
    // view model.
    updateUi()
    viewModel.loadRecommendSections(AppState.lastTitle)
  }

  fun updateUi() {
    val set = when {
      sections.isNotEmpty() -> true
      suggestions.isNotEmpty() -> true
      else -> false
    }
    (binding!!.progressBar as ProgressBar).visibility = if (loading && !set) View.VISIBLE else View.GONE
    if (!loading) (binding!!.swipeRefreshLayout as SwipeRefreshLayout).isRefreshing = false
    (binding!!.actionButton as AppCompatButton).visibility = if (loading || set) View.GONE else View.VISIBLE
    AdapterBuilder().apply {
      if (suggestions.isNotEmpty()) {
        // The suggestion block comes first and is told whether any sections follow it.
        add(SectionAdapter(suggestions as List<SearchWidgetDesignSectionData>, sections.isEmpty()))
      }
      // Each section becomes one item, and only the last one is flagged as last.
      sections.forEachIndexed { i, item ->
        add(SectionListItem(
            item.detail.name,
            item.detail.items,
            i == sections.lastIndex,
            SectionClickHandler(this@SearchFragment3, 0),
            8
          ))
      }
    }.apply {
      (binding!!.recyclerView as RecyclerView).recycledViewPool.clear()
      (binding!!.recyclerView as RecyclerView).adapter = this
    }
  }
}
