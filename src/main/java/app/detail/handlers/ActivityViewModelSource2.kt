/*
 * Returns one view-model input of the detail activity by kind: 0 the default factory, 1 the store,
 * any other the creation extras.
 */
package app.detail.handlers

import com.sytenia.ui.detail.LivePhotoDetailActivity

class ActivityViewModelSource2(
    private val activity: LivePhotoDetailActivity,
    private val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? =
        when (kind) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
}
