/*
 * Returns a value chosen by kind: 0 and 1 unwrap a nested DelegatingProvider holding
 * FirebaseOptions or a FunctionsFactory and return its projectId or a new FunctionsRegistry, while
 * any other kind returns the wrapped value.
 */
package functions.internal

import com.google.firebase.FirebaseOptions as RenderOptions
import com.google.firebase.inject.Provider

class DelegatingProvider(instance: Any?, val kind: Int) : Provider<Any?> {
    val value: Any? = instance

    override fun get(): Any? {
        return when (kind) {
            0 -> {
                val options = (value as DelegatingProvider).value as RenderOptions
                options.projectId
            }
            1 -> {
                // Each get call builds a new registry with an empty instance cache.
                val functionsFactory = (value as DelegatingProvider).value as FunctionsFactory
                FunctionsRegistry(functionsFactory)
            }
            else -> value
        }
    }

    companion object {
        @JvmStatic
        fun forInstance(instance: Any?): DelegatingProvider {
            if (instance == null) {
                throw NullPointerException("instance cannot be null")
            }
            return DelegatingProvider(instance, 2)
        }
    }
}
