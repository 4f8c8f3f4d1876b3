package app.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.pager.FragmentMediator

/** Each lifecycle event of the pager's host re-caps the pages' lifecycles. */
class PagerLifecycleObserver(private val mediator: FragmentMediator, private val kind: Int) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        mediator.updateFragmentLifecycles(false)
    }
}
