package androidx.fragment.app

import androidx.lifecycle.Lifecycle

/**
 * A fragment transaction as the pager adapter drives it: [e] adds, [l] caps a lifecycle, [k]
 * removes, [d] keeps it off the back stack, and [q].y commits it at once.
 */
class a_2(fragmentManager: FragmentManager) {
    @JvmField val t: FragmentTransaction = fragmentManager.beginTransaction()
    @JvmField val q: Runner = Runner

    /** Adds [fragment] under [tag]; container id 0 adds it without a container. */
    fun e(containerViewId: Int, fragment: Fragment, tag: String?, opcmd: Int) {
        t.add(containerViewId, fragment, tag)
    }

    fun l(fragment: Fragment, state: Lifecycle.State) {
        t.setMaxLifecycle(fragment, state)
    }

    fun k(fragment: Fragment) {
        t.remove(fragment)
    }

    fun d() {
        t.disallowAddToBackStack()
    }

    /** Runs a transaction now. */
    object Runner {
        fun y(transaction: a_2, allowStateLoss: Boolean) {
            if (allowStateLoss) transaction.t.commitNowAllowingStateLoss() else transaction.t.commitNow()
        }
    }
}
