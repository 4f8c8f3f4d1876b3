/*
 * Supplies one of the sign-in activity's ViewModel pieces by selector: 0 gives the factory, 1 the
 * store, and any other value the creation extras.
 */
package app.launch

import com.sytenia.ui.login.GoogleSignInActivity

internal class SignInViewModelSupplier(
    private val activity: GoogleSignInActivity,
    private val selector: Int
) : Function0<Any> {
    override fun invoke(): Any = when (selector) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
