/*
 * A fragment lifecycle callback that waits for one fragment to create its view, then moves that
 * view into the page container and stops listening.
 */
package app.pager

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.walkthrough.WalkthroughAdapter

/** Puts [fragment]'s view into [container] once the fragment has created it, then stops listening. */
internal class FragmentSetup(
    private val adapter: WalkthroughAdapter,
    private val fragment: Fragment,
    private val container: FrameLayout,
) : FragmentManager.FragmentLifecycleCallbacks() {
    override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
        // An identity check, because the manager reports every fragment's view creation to this
        // callback.
        if (f === fragment) {
            // Unregistering first means the attach happens at most once, even if the fragment
            // later creates a new view.
            fm.unregisterFragmentLifecycleCallbacks(this)
            WalkthroughAdapter.attachToLayout(v, container)
        }
    }
}
