package views

import android.view.View
import android.view.ViewGroup

/**
 * Finds a view by id among the children of a root view, the way generated view bindings do:
 * the root itself is not matched, each direct child is searched with findViewById in order.
 */
object ViewFinder {
    @JvmStatic
    fun <T : View> findChildViewById(id: Int, view: View?): T? {
        if (view !is ViewGroup) return null
        for (i in 0 until view.childCount) {
            val found = view.getChildAt(i).findViewById<T>(id)
            if (found != null) return found
        }
        return null
    }

    @JvmStatic
    fun <T : View> findChildView(id: Int, view: View?): T? = findChildViewById(id, view)

    @JvmStatic
    fun <T : View> findChild(id: Int, view: View?): T? = findChildViewById(id, view)

    @JvmStatic
    fun <T : View> findView(id: Int, view: View?): T? = findChildViewById(id, view)

    @JvmStatic
    fun <T : View> findViewById(id: Int, view: View?): T? = findChildViewById(id, view)

    @JvmStatic
    fun <T : View> findById(id: Int, view: View?): T? = findChildViewById(id, view)

    @JvmStatic
    fun <T : View> find(id: Int, view: View?): T? = findChildViewById(id, view)
}
