/*
 * On invoke, kind 0 returns the activity's view-model factory, 1 its store, and any other value
 * its creation extras.
 */
package app.startup

import com.sytenia.MainActivity

public class ActivityViewModelAccessor(private val activity: MainActivity, val kind: Int) : Function0<Any> {
    override fun invoke(): Any = when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
