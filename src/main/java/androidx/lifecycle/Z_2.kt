package androidx.lifecycle

/** The lifecycle scope of an owner (androidx.lifecycle.lifecycleScope). */
object Z_2 {
    @JvmStatic
    fun lifecycleScope(owner: LifecycleOwner): LifecycleCoroutineScope = owner.lifecycleScope
}
