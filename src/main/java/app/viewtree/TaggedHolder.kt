package app.viewtree

import android.view.View
import android.view.ViewGroup

/**
 * The views of a small layout: its root, the primary and the secondary view. tag says which layout
 * it holds.
 */
class TaggedHolder(
    @JvmField val root: View,
    @JvmField val primary: View,
    @JvmField val secondary: View,
    @JvmField val tag: Int,
) {
    companion object {
        /** Binds an included two-view layout: the root and its first two children. */
        @JvmStatic
        fun bind(view: View): TaggedHolder {
            val group = view as? ViewGroup
            val primary = group?.getChildAt(0) ?: view
            val secondary = group?.getChildAt(1) ?: primary
            return TaggedHolder(view, primary, secondary, 0)
        }

        @JvmStatic
        fun bindViews(view: View): TaggedHolder = bind(view)
    }
}
