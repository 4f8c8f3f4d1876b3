package androidx.lifecycle

/** The owner the app's lifecycle observers are called with. */
typealias w_2 = LifecycleOwner
