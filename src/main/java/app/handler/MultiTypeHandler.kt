// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.handler

import android.graphics.drawable.Drawable
import android.view.View
import com.sytenia.entity.UserEntity
import com.sytenia.model.HomeViewModel
import com.sytenia.model.SearchType
import com.sytenia.model.SearchViewModel
import com.sytenia.ui.detail.LivePhotoDetailActivity
import com.sytenia.ui.home.HomeDetailActivity
import com.bumptech.glide.load.DataSource
import app.search.ResultsListUpdater as PageLoadedCallback
import app.search.SearchResultsFragment as UserItemsPage
import java.util.HashSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import nav.fragment.LoadMoreListener
import app.widget4.AdCallback
import app.widget4.RewardedAdManager
import app.detail.handlers.TaskCoroutine
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition as DefaultTransition
import com.bumptech.glide.request.transition.NoTransition
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.transition.TransitionFactory

/**
 * Packs several callback roles into one object, chosen by kind and by what target holds: a Glide
 * transition factory, a rewarded-ad listener, a click listener and a load-more listener. The
 * target field is the only shared state. It either caches the cross-fade transition or holds the
 * activity or page that the ad and paging callbacks cast it to, so each role needs a target of the
 * matching type or the cast throws. The constructors fix kind and the starting target. onLoadMore
 * uses a home detail activity for kind 10 and a results page for any other kind.
 */
class MultiTypeHandler(
    val kind: Int,
    var target: Any?
) : TransitionFactory<Drawable>, AdCallback, View.OnClickListener, LoadMoreListener {
    // Kind 2 only takes the click, so it does not reach the views behind.
    override fun onClick(v: View) {
    }

    override fun onAdLoaded() {
    }

    // Glide-style transition: none for memory-cache hits, otherwise one shared default transition
    override fun build(dataSource: DataSource, isFirstResource: Boolean): Transition<Drawable> {
        if (dataSource == DataSource.MEMORY_CACHE) {
            return NoTransition.get()
        }
        // The nullable cast lets a null target through but throws for a non-null target of another
        // type; on null, a 300 ms Glide cross-fade with its cross-fade flag off is made once and
        // reused by later calls.
        if (target as DefaultTransition? == null) {
            target = DefaultTransition(300, false)
        }
        return target as DefaultTransition
    }

    override fun onAdReady() {
    }

    override fun onAdProgress(newManager: RewardedAdManager) {
        // Each progress event launches TaskCoroutine on a fresh main-thread scope that is not
        // kept, so nothing here can cancel it.
        CoroutineScope(Dispatchers.Main).launch(block = TaskCoroutine(newManager))
    }

    override fun onAdClose() {
        // Needs target to be a LivePhotoDetailActivity, as set through the two-argument
        // constructors.
        val activity: LivePhotoDetailActivity = target as LivePhotoDetailActivity

        activity.viewModel.isSetOk

        Logger.debug(*arrayOf<Any>())
        // The restriction handling runs only when the view model reports isSetOk; otherwise
        // closing the ad has no effect beyond logging.
        if (activity.viewModel.isSetOk) {
            activity.handleDeviceRestriction()

        }
    }

    override fun onAdReward() {
        val activity = target as LivePhotoDetailActivity
        // The reward applies the activity's pending state with no condition checked first.
        activity.applyPendingState()

    }

    override fun onAdError() {
    }


    constructor (kind: Int, flag: Boolean) : this(kind, null)
    /**
     * Putting the target first gives this overload a signature that differs from the primary (Int,
     * Any?) constructor.
     */
    constructor (target: Any?, kind: Int) : this(kind, target)

    // the initial target depends on the kind
    constructor (kind: Int) : this(kind, null) {
        // Every kind starts with an empty HashSet.
        when (kind) {
            else -> {
                target = HashSet<Any>()
            }
        }


    }

    override fun onLoadMore(i: Int, i1: Int) {
        when (kind) {
            10 -> {
                val activity = target as HomeDetailActivity
                Logger.debug(*arrayOf<Any>())
                // Only i of 2 or more sends a search, so for values 0 and 1 this branch just logs.
                if (i >= 2) {
                    Logger.trace()
                    val viewModel = activity.viewModel
                    val searchType = activity.getSearchType()
                    val sortOrder = activity.sortOrder
                    val searchWord2: String = activity.searchWord2
                    // The search gets i as its page argument, with the activity's itemSize and
                    // current query fields.
                    val searchWiWord: String = activity.searchWiWord
                    (viewModel as SearchViewModel).search(
                        searchType, i, activity.itemSize,
                        searchWiWord, sortOrder, searchWord2
                    )
                }
            }

            else -> {


                val page = target as UserItemsPage
                Logger.debug(*arrayOf<Any>())
                if (i >= 2) {
                    Logger.trace()
                    val viewModel = page.viewModel
                    val type: SearchType = page.searchType
                    // The callback ignores its second argument and skips null results; otherwise
                    // it hands them to a PageLoadedCallback built from the page, i and i1.
                    val user: UserEntity = page.user
                    (viewModel as HomeViewModel).performSearch(
                        type, user, i
                    ) { results, _ -> results?.let(PageLoadedCallback(page, i, i1)) }
                }
            }
        }
    }

}
