/*
 * Returns, per mode, one of the activity's view-model pieces: 0 gives the default factory, 1 the
 * ViewModelStore, any other mode the default creation extras.
 */
package app.group.actions

import com.sytenia.ui.group.GroupDetailActivity
import kotlin.jvm.internal.Lambda

class GroupViewModelAccessor(private val activity: GroupDetailActivity, private val mode: Int) : Lambda<Any>(0), () -> Any {
    override fun invoke(): Any = when (mode) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
