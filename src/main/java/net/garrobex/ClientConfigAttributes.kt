/*
 * Holds two shared constants in the companion of an abstract class with a protected constructor: a
 * coroutine name and an attribute key typed for HttpClientConfig.
 */
package net.garrobex

import io.ktor.client.HttpClientConfig
import io.ktor.util.AttributeKey
import io.ktor.util.reflect.TypeInfo
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineName

/**
 * Shared coroutine name and client configuration key.
 */
public abstract class ClientConfigAttributes protected constructor() {

    companion object {

        /**
         * Coroutine name for the call context.
         */
        val callContextKey: CoroutineName = CoroutineName("call-context")

        val clientConfigKey: AttributeKey<HttpClientConfig<*>> =
            AttributeKey(
                "client-config",
                TypeInfo(
                    HttpClientConfig::class,
                    try {
                        typeOf<HttpClientConfig<*>>()
                    } catch (e: Throwable) {
                        // If typeOf throws, the TypeInfo is built with a null Kotlin type, keeping
                        // only the HttpClientConfig class.
                        null
                    }
                )
            )
    }
}
