package app.search

import com.sytenia.ui.home.PaymentActivity

/**
 * Supplies one of PaymentActivity's view-model pieces by kind: 0 the default factory, 1 the store,
 * any other kind the creation extras.
 */
class ViewModelProviderLambda(val kind: Int, val activity: PaymentActivity) : () -> Any {
    override fun invoke() = when (kind) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
