package app.walkthrough

import androidx.lifecycle.ViewModelStoreOwner

/**
 * The owner producer of a fragment's view model: kind 0 answers [target] itself (the fragment);
 * any other kind answers what the producer in [target] answers.
 */
internal class AppRegion(private val target: Any, private val kind: Int) : () -> ViewModelStoreOwner {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): ViewModelStoreOwner = when (kind) {
        0 -> target as ViewModelStoreOwner
        else -> (target as () -> ViewModelStoreOwner).invoke()
    }
}
