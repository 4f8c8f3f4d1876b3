package factory

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.sytenia.model.BaseDetailViewModel

/**
 * Producer of a screen's view model for LazyFactory; [kind] 1 gives the owner's
 * BaseDetailViewModel.
 */
class LambdaDispatcher(private val owner: ViewModelStoreOwner, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        1 -> ViewModelProvider(owner)[BaseDetailViewModel::class.java]
        else -> throw IllegalArgumentException("kind $kind")
    }
}
