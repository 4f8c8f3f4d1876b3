/*
 * Shows the fixed fragment list as pages of a RecyclerView inside a pager. Each page's container
 * is a FrameLayout, and the item id of each page equals its position. onBindViewHolder and
 * onViewAttachedToWindow place the page's fragment into its container. onViewRecycled and
 * removeStaleFragments take fragments back out, and removeFragment saves their state first so a
 * later bind can restore them. The three LongSparseArray maps are the shared state tying these
 * steps together, and the mediator exists only while the adapter is attached to a RecyclerView.
 */
package app.walkthrough

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.collection.IndexIterator
import androidx.collection.LongSparseArray as LongSparseMap
import app.collection.SmallArraySet
import app.lifecycle.PagerLifecycleObserver
import app.pager.DataChangeObserver
import app.pager.EventDispatcher
import app.pager.FragmentMediator
import app.pager.FragmentSetup
import app.pager.FragmentViewHolder
import app.pager.PageChangeCallback
import app.pager.PendingBind
import app.util.InlineSupport
import com.sytenia.ui.walkthrough.WalkthroughActivity
import java.util.concurrent.CopyOnWriteArrayList

internal class WalkthroughAdapter(activity: WalkthroughActivity, @JvmField val fragments: ArrayList<Fragment>

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * Maps item id to the fragment currently managed for that page, whether or not it has been added
   * to the FragmentManager yet.
   */
  @JvmField val fragmentsById = LongSparseMap<Fragment>()
  /**
   * Maps item id to the instance state saved on removal; onBindViewHolder passes it to
   * setInitialSavedState when the page is bound again.
   */
  @JvmField val savedStatesById = LongSparseMap<Fragment.SavedState?>()
  /**
   * Despite the name, keys are item ids and values are container view ids. This records which
   * container each item is bound to.
   */
  @JvmField val itemIdsByViewId = LongSparseMap<Int>()
  @JvmField var mediator: FragmentMediator? = null
  @JvmField val eventDispatcher = EventDispatcher()
  /**
   * When true, removeStaleFragments skips its second pass and leaves updatePending set, so a later
   * call still retries the cleanup.
   */
  @JvmField var updatesSuspended = false
  @JvmField val fragmentManager: FragmentManager = activity.supportFragmentManager
  @JvmField val lifecycle: Lifecycle = activity.lifecycle
  /**
   * Set when a removal had to wait because the FragmentManager state was saved;
   * removeStaleFragments acts only while this is true.
   */
  @JvmField var updatePending = false

  init {
    eventDispatcher.callbacks = CopyOnWriteArrayList()
    // Calls super directly because this class's own setHasStableIds always throws. Stable ids must
    // be on, since item ids are the map keys.
    super.setHasStableIds(true)
  }

  override fun onBindViewHolder(
    holder: RecyclerView.ViewHolder,
    position: Int
  ) {
    val fragmentHolder = holder as FragmentViewHolder
    val newItemId = fragmentHolder.itemId
    val currentContainerId = (fragmentHolder.itemView as FrameLayout).id
    // If this container last held a different item, that item's fragment is removed first. For
    // example, a container bound to item 0 and now bound to item 2 drops fragment 0 and its
    // mapping before recording 2.
    val boundItemId = findItemIdForViewId(currentContainerId)
    if (boundItemId != null && boundItemId != newItemId) {
      removeFragment(boundItemId)
      itemIdsByViewId.remove(boundItemId)
    }
    itemIdsByViewId.put(newItemId, currentContainerId)
    val itemId = position.toLong()
    // Creates the entry only once per item id; a fragment already present keeps its current state
    // rather than being reset from savedStatesById.
    if (fragmentsById.indexOfKey(itemId) < 0) {
      val fragment = fragments[position]
      fragment.setInitialSavedState(savedStatesById.get(itemId))
      fragmentsById.put(itemId, fragment)
    }
    // A detached container cannot take the view yet; onViewAttachedToWindow performs the bind
    // later.
    if ((fragmentHolder.itemView as FrameLayout).isAttachedToWindow) {
      bindFragmentToHolder(fragmentHolder)
    }
    removeStaleFragments()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // Dynamically create a new FrameLayout container
    val container = FrameLayout(parent.context)
    // Both -1 values are MATCH_PARENT, so the container fills the page.
    container.layoutParams = ViewGroup.LayoutParams(-1, -1)
    // A unique id per container lets findItemIdForViewId tell containers apart.
    container.id = View.generateViewId()
    // The container does not save its own view hierarchy; fragment state is kept in
    // savedStatesById instead.
    container.isSaveEnabled = false
    return FragmentViewHolder(container)
  }

  override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
    // Only one RecyclerView at a time; the mediator must be cleared by onDetachedFromRecyclerView
    // before attaching again.
    if (mediator != null) {
      throw IllegalArgumentException()
    }
    // Registers a page callback, a data observer and a lifecycle observer, and keeps each on the
    // mediator so onDetachedFromRecyclerView can unregister exactly these instances.
    val newMediator = FragmentMediator()
    newMediator.adapter = this
    newMediator.primaryItemId = -1L
    mediator = newMediator
    val pager = FragmentMediator.findPager(recyclerView)
    newMediator.pager = pager
    val pageCallback = PageChangeCallback(newMediator, 0)
    newMediator.pageCallback = pageCallback
    pager.registerOnPageChangeCallback(pageCallback)
    val dataObserver = DataChangeObserver(newMediator, 0)
    newMediator.dataObserver = dataObserver
    registerAdapterDataObserver(dataObserver)
    val lifecycleObserver = PagerLifecycleObserver(newMediator, 1)
    newMediator.lifecycleObserver = lifecycleObserver
    lifecycle.addObserver(lifecycleObserver)
  }

  override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
    bindFragmentToHolder(holder as FragmentViewHolder)
    removeStaleFragments()
  }

  override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
    val yourViewHolder = holder as FragmentViewHolder
    // Always allows recycling, so onViewRecycled still runs and removes the fragment.
    return true
  }

  override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    val container = (holder as FragmentViewHolder).itemView as FrameLayout
    val containerId = container.id
    val boundItemId = findItemIdForViewId(containerId)
    if (boundItemId != null) {
      removeFragment(boundItemId)
      itemIdsByViewId.remove(boundItemId)
    }
  }

  override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
    // Requires a prior onAttachedToRecyclerView; otherwise the !! throws.
    val mediator = this.mediator!!
    val pager = FragmentMediator.findPager(recyclerView)
    val pageCallback = mediator.pageCallback as PageChangeCallback
    pager.unregisterOnPageChangeCallback(pageCallback)
    val adapter = mediator.adapter as WalkthroughAdapter
    adapter.unregisterAdapterDataObserver(mediator.dataObserver as DataChangeObserver)
    adapter.lifecycle.removeObserver(mediator.lifecycleObserver as PagerLifecycleObserver)
    mediator.pager = null
    this.mediator = null
  }

  override fun getItemId(position: Int): Long {
    // Item id equals position, so ids stay valid only while the list keeps its order.
    return position.toLong()
  }

  override fun getItemCount(): Int {
    return fragments.size
  }

  /**
   * @param itemId the item ID to check for existence
   * @return true if this item ID represents a fragment managed by this adapter
   */
  fun containsItemId(itemId: Long): Boolean {
    // Valid ids are 0 until itemCount. With 3 fragments, 2 is valid, while 3 and -1 are not.
    return itemId >= 0L && itemId < itemCount
  }

  fun removeFragment(itemId: Long) {
    // An unknown id is ignored, so repeated removal of the same id does nothing.
    val fragment = fragmentsById.get((itemId))
    if (fragment == null) {
      return
    }
    // Assumes the parent is a FrameLayout container; clearing it detaches the view even when the
    // fragment is not removed below.
    fragment.view?.parent?.let {
      ((it as FrameLayout)).removeAllViews()
    }
    val holderExists = containsItemId((itemId))
    // An id outside the list will never be bound again, so its saved state is dropped.
    if (!holderExists) {
      savedStatesById.remove((itemId))
    }

    if (!fragment.isAdded) {
      // Fragment has never been added or is no longer added
      fragmentsById.remove((itemId))
      return
    }
    // Transactions cannot run after state is saved; the entry stays and updatePending makes
    // removeStaleFragments retry.
    if (fragmentManager.isStateSaved) {
      // No transactions allowed now; clean up on a later pass
      updatePending = true
      return
    }

    // A page still in the list keeps its state, so binding it again restores where it left off.
    if (fragment.isAdded && containsItemId((itemId))) {
      val postEvents = ArrayList<Any>()
      // Any registered callback makes this throw; with none, postEvents stays empty.
      val iterator = eventDispatcher.callbacks.iterator()
      if (iterator.hasNext()) {
        throw InlineSupport.unexpectedElement(iterator)
      }
      val savedState = fragmentManager.saveFragmentInstanceState(fragment)
      EventDispatcher.dispatchPostEvents(postEvents)
      savedStatesById.put(itemId, savedState)
    }
    val postEvents = ArrayList<Any>()
    val iterator = eventDispatcher.callbacks.iterator()
    if (iterator.hasNext()) {
      throw InlineSupport.unexpectedElement(iterator)
    }
    try {
      val transaction = androidx.fragment.app.a_2(fragmentManager)
      transaction.k(fragment)
      transaction.d()
      transaction.q.y(transaction, false)
      // The entry is dropped only after the transaction calls return without throwing; finally
      // still dispatches postEvents.
      fragmentsById.remove(itemId)
    } finally {
      EventDispatcher.dispatchPostEvents(postEvents)
    }
  }

  fun removeStaleFragments() {
    // Runs only after a deferred removal and only while transactions are allowed.
    if (!updatePending || fragmentManager.isStateSaved) {
      return
    }

    // Identify fragments to be removed
    val toRemove = SmallArraySet(0)
    // First pass: fragments whose item id is out of range are collected and lose their container
    // mapping.
    for (ix in 0..<fragmentsById.size()) {
      val itemId = fragmentsById.keyAt(ix)
      if (!containsItemId(itemId)) {
        toRemove.add(itemId)
        itemIdsByViewId.remove(itemId)
      }
    }
    if (!updatesSuspended) {
      // also remove fragments not bound to a holder whose view is not attached
      updatePending = false
      for (index in 0..<fragmentsById.size()) {
        val fragmentId = fragmentsById.keyAt(index)
        // Fragments still bound to a container are kept.
        if (itemIdsByViewId.indexOfKey(fragmentId) >= 0) {
          continue
        }

        val fragment = fragmentsById.get(fragmentId)

        val view = fragment?.view
        // An unbound fragment with no view, or a view not in any parent, is collected for removal.
        if (view == null || ((view).parent == null)) {
          toRemove.add(fragmentId)
        }
      }
    }

    // remove fragments outside of iteration
    val iterator = IndexIterator(toRemove)
    while (iterator.hasNext()) {
      removeFragment(iterator.next() as Long)
    }
  }

  fun findItemIdForViewId(viewId: Int): Long? {
    var result: Long? = null
    var index = 0
    // Linear scan over the values. For example, with {0→101, 1→102} and viewId 102, the result is
    // 1; an unknown view id gives null.
    while (index < itemIdsByViewId.size()) {
      if (itemIdsByViewId.valueAt(index) == viewId) {
        if (result != null) {
          // Two items mapped to one container would break the one-fragment-per-container rule.
          throw IllegalStateException("Design assumption violated: a ViewHolder can only be bound to one item at a time.")
        }
        result = itemIdsByViewId.keyAt((index))
      }
      index++
    }
    return result

  }

  public override fun setHasStableIds(hasStableIds: Boolean) {
    throw UnsupportedOperationException(
      "Stable Ids are required for the adapter to function properly, and the adapter takes care of " +
        "setting the flag.",
    )
  }

  fun bindFragmentToHolder(holder: FragmentViewHolder) {
    // onBindViewHolder must have created the entry first.
    val fragment = fragmentsById.get((holder.itemId))
    if (fragment == null) {
      throw IllegalStateException("Design assumption violated.")
    }
    val container = (holder.itemView as FrameLayout)
    val view = fragment.view
    // A fragment that is not added must have no view yet.
    if (!fragment.isAdded && view != null) {
      throw IllegalStateException("Design assumption violated.")
    }
    val added = fragment.isAdded
    // The fragment is added but its view is not created yet; FragmentSetup waits for it.
    if (added && view == null) {
      // attach the view once the fragment has created it
      val setup = FragmentSetup(this, fragment, container)
      fragmentManager.registerFragmentLifecycleCallbacks(setup, false)
      return
    }
    if (fragment.isAdded && view!!.parent != null) {
      // A view already in this container needs nothing more.
      if (view.parent !== container) {
        attachToLayout(view, container)
        return
      }
    } else {
      if (fragment.isAdded) {
        attachToLayout(view, container)
        return
      }
      if (!fragmentManager.isStateSaved) {
        val setup = FragmentSetup(this, fragment, container)
        fragmentManager.registerFragmentLifecycleCallbacks(setup, false)
        val postEvents = ArrayList<Any>()
        val iterator = eventDispatcher.callbacks.iterator()
        if (iterator.hasNext()) {
          throw InlineSupport.unexpectedElement(iterator)
        }
        try {
          fragment.setMenuVisibility(false)
          val transaction = androidx.fragment.app.a_2(fragmentManager)
          // The tag is "f" plus the item id, for example "f2" for item 2.
          transaction.e(0, fragment, "f" + holder.itemId, 1)
          transaction.l(fragment, Lifecycle.State.STARTED)
          transaction.d()
          transaction.q.y(transaction, false)
          // Needs the mediator, so binding only works while the adapter is attached.
          mediator!!.updateFragmentLifecycles(false)
        } finally {
          EventDispatcher.dispatchPostEvents(postEvents)
        }
        return
      }
      // State is saved: retry through PendingBind when the lifecycle changes, unless the manager
      // is destroyed, in which case nothing happens.
      if (!fragmentManager.isDestroyed) {
        // retry once the lifecycle allows it
        lifecycle.addObserver(PendingBind(this, holder))
        return
      }
    }
  }

  companion object {
    @JvmStatic
    fun attachToLayout(childObject: View?, parentLayout: FrameLayout?) {
      // A container never holds more than one child.
      if (parentLayout!!.childCount > 1) {
        throw IllegalStateException("Design assumption violated.")
      }

      // Avoid re-adding the child object if it's already attached
      if (childObject!!.parent === parentLayout) {
        return
      }

      // Remove any other views from the container
      if (parentLayout.childCount > 0) {
        parentLayout.removeAllViews()
      }

      // Remove the child object from its current parent if it has one
      if (childObject.parent != null) {
        (childObject.parent as ViewGroup).removeView(childObject)
      }

      // Add the view to the container
      parentLayout.addView(childObject)
    }
  }
}
