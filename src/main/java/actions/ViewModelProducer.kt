package actions

import androidx.activity.ComponentActivity

/**
 * One of the three producers ViewModelLazy takes from an activity: [kind] 1 gives its
 * ViewModelStore, 0 its default factory, 2 its default creation extras.
 */
class ViewModelProducer<T>(private val activity: ComponentActivity, private val kind: Int) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    } as T
}
