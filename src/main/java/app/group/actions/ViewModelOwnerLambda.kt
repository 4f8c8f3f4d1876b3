/*
 * Resolves a lazily held ViewModelStoreOwner on first use and returns either its view model store
 * or its default creation extras, depending on the kind given at construction.
 */
package app.group.actions

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Supplies the view model store (even [kind]) or the default creation extras (other kinds)
 * of a lazily resolved owner.
 */
class ViewModelOwnerLambda(
    private val lazyOwner: Lazy<ViewModelStoreOwner>,
    private val kind: Int,
) : () -> Any {
    /**
     * Only the even kinds 0 through 18 return the store. Any other value, such as 20 or an odd
     * kind, returns the owner's default creation extras, or CreationExtras.Empty when the owner
     * has no default factory.
     */
    override fun invoke(): Any = when (kind) {
        0 -> lazyOwner.value.viewModelStore
        2 -> lazyOwner.value.viewModelStore
        4 -> lazyOwner.value.viewModelStore
        6 -> lazyOwner.value.viewModelStore
        8 -> lazyOwner.value.viewModelStore
        10 -> lazyOwner.value.viewModelStore
        12 -> lazyOwner.value.viewModelStore
        14 -> lazyOwner.value.viewModelStore
        16 -> lazyOwner.value.viewModelStore
        18 -> lazyOwner.value.viewModelStore

        else -> (lazyOwner.value as? HasDefaultViewModelProviderFactory)
            ?.defaultViewModelCreationExtras
            ?: CreationExtras.Empty
    }
}
