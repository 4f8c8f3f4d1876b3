package app.ui

import functions.internal.FunctionsFactory
import functions.internal.FunctionsRegistry

/**
 * The app's component container: one instance of each component it knows, made on first use
 * (the callable-functions registry).
 */
class AppContainer private constructor() {

    private val factories: Map<Class<*>, () -> Any> = mapOf(
        FunctionsRegistry::class.java to { FunctionsRegistry(FunctionsFactory()) },
    )

    private val components = HashMap<Class<*>, Any>()

    /** The component of that class; null (for the caller's check) when the container has none. */
    @Suppress("UNCHECKED_CAST")
    fun <T> get(type: Class<T>): T = synchronized(components) {
        components[type] ?: factories[type]?.invoke()?.also { components[type] = it }
    } as T

    companion object {
        private val lazyInstance by lazy { AppContainer() }

        @JvmStatic
        fun getInstance(): AppContainer = lazyInstance
    }
}
