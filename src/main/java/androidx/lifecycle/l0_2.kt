package androidx.lifecycle

/** The factory that builds view models by their no-argument constructor (ViewModelProvider.NewInstanceFactory). */
open class l0_2 : ViewModelProvider.NewInstanceFactory()
