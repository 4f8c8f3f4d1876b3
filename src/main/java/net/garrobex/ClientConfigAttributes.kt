package net.garrobex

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

        /**
         * Attribute key under which the client configuration is stored.
         */
        val clientConfigKey: Nc.a_2<wc.d_2<*>> =
            Nc.a_2(
                "client-config",
                Tc.a_2(
                    wc.d_2::class,
                    try {
                        // If typeOf throws, the key falls back to the class alone with a null
                        // type.
                        typeOf<wc.d_2<*>>()
                    } catch (e: Throwable) {
                        null
                    }
                )
            )
    }
}
