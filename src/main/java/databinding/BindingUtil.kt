package databinding

import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup

/**
 * Base of the generated layout bindings: keeps the root view, finds the bound views by id
 * (mapBindings) and runs executeBindings when a rebind was requested.
 */
abstract class BindingUtil(
    private val rootView: View,
    @Suppress("UNUSED_PARAMETER") localFieldCount: Int,
    @Suppress("UNUSED_PARAMETER") bindingComponent: Any?,
) {
    private var rebindRequested = false

    fun getRoot(): View = rootView

    /** Marks the root view as belonging to this binding. */
    protected fun setRootTag(view: View) {
        view.setTag(com.sytenia.R.id.dataBinding, this)
    }

    /** Runs the pending bindings on the next frame of the root view (at most one run queued). */
    fun requestRebind() {
        if (rebindRequested) return
        rebindRequested = true
        rootView.post {
            rebindRequested = false
            executePendingBindings()
        }
    }

    fun executePendingBindings() {
        if (hasPendingBindings()) executeBindings()
    }

    abstract fun hasPendingBindings(): Boolean

    abstract fun executeBindings()

    companion object {
        /**
         * The views of the layout by slot: slot 0 is the root, and each view whose id is in
         * viewsWithIds goes to that id's slot (the first one met, depth first).
         */
        @JvmStatic
        fun mapBindings(root: View, numBindings: Int, viewsWithIds: SparseIntArray?): Array<Any?> {
            val bindings = arrayOfNulls<Any?>(numBindings)
            if (numBindings > 0) bindings[0] = root
            fun visit(view: View) {
                if (viewsWithIds != null && view.id != View.NO_ID) {
                    val slot = viewsWithIds.get(view.id, -1)
                    if (slot in 0 until numBindings && bindings[slot] == null) bindings[slot] = view
                }
                if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i))
            }
            visit(root)
            return bindings
        }
    }
}
