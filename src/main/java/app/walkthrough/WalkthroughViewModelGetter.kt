/*
 * On invoke, returns the activity's default view-model factory when kind is 0, its view-model
 * store when kind is 1, and its default creation extras otherwise.
 */
package app.walkthrough

import com.sytenia.ui.walkthrough.WalkthroughPaymentActivity

class WalkthroughViewModelGetter(
    val activity: WalkthroughPaymentActivity,
    val kind: Int
) : () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
