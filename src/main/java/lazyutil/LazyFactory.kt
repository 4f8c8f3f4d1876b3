package lazyutil

/** Builds the lazily computed values the screens keep (view models, broadcast managers). */
object LazyFactory {
    fun <T> create(initializer: () -> T): Lazy<T> = lazy(initializer)
}
