/*
 * Supplies one of the activity's view-model objects on demand: index 0 gives the default factory,
 * 1 gives the ViewModelStore, and any other index gives the default creation extras.
 */
package app.detail.handlers

import com.sytenia.ui.detail.ShopDetailActivity

class ShopDetailViewModelLambda(
    private val activity: ShopDetailActivity,
    private val index: Int
) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
