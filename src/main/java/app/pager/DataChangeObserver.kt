/*
 * Turns every adapter data notification into one call to the mediator with dataSetChanged true, so
 * the page lifecycle caps are rechecked after any change.
 */
package app.pager

import androidx.recyclerview.widget.RecyclerView

/** Any change of the adapter's data re-caps the pages' lifecycles. */
class DataChangeObserver(private val mediator: FragmentMediator, private val kind: Int) : RecyclerView.AdapterDataObserver() {
    /**
     * Passing true skips the mediator's early return for an unchanged primary item id, so pages
     * just added are still capped.
     */
    override fun onChanged() {
        mediator.updateFragmentLifecycles(true)
    }

    /**
     * Positions, counts and payload are ignored; a range change, insert, remove or move each
     * counts as a full change.
     */
    override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = onChanged()

    override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = onChanged()

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = onChanged()

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = onChanged()

    override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = onChanged()
}
