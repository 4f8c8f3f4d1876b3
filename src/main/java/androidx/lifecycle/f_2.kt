package androidx.lifecycle

/** Lifecycle observer of the app whose [e] runs when the owner resumes (a DefaultLifecycleObserver). */
interface f_2 : DefaultLifecycleObserver {
    fun e(owner: LifecycleOwner) {}

    override fun onResume(owner: LifecycleOwner) = e(owner)
}
