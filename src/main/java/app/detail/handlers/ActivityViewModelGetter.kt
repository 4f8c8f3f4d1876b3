package app.detail.handlers

import com.sytenia.ui.detail.DetailActivity
import kotlin.jvm.internal.Lambda

// Supplies the view model factory, store or creation extras of the activity.
class ActivityViewModelGetter(@JvmField val activity: DetailActivity, @JvmField val caseIndex: Int) : Lambda<Any?>(0), Function0<Any?> {
  /**
   * Index 0 gives the factory, 1 the store, and any other value the creation extras. Each is read
   * from the activity when invoked, not when constructed.
   */
  override operator fun invoke(): Any? {
    when (caseIndex) {
        0 -> return activity.defaultViewModelProviderFactory
        1 -> return activity.viewModelStore
        else -> return activity.defaultViewModelCreationExtras
    }
  }
}
