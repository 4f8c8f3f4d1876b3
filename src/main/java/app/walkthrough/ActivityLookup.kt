/*
 * Supplies one of three view-model values taken from a WalkthroughActivity, chosen by kind: 0
 * gives the default factory, 1 gives the store, and any other value gives the default creation
 * extras.
 */
package app.walkthrough

import com.sytenia.ui.walkthrough.WalkthroughActivity

internal class ActivityLookup(private val activity: WalkthroughActivity, private val kind: Int) : Function0<Any> {
  override fun invoke(): Any {
    return when (kind) {
      0 -> activity.defaultViewModelProviderFactory
      1 -> activity.viewModelStore
      else -> activity.defaultViewModelCreationExtras
    }
  }
}
