/*
 * Declares an attribute key for a mutable map of engine capabilities, whose TypeInfo records Map
 * as the class.
 */
package net.garrobex

import io.ktor.client.plugins.HttpTimeoutCapability
import io.ktor.util.AttributeKey
import io.ktor.util.reflect.TypeInfo
import kotlin.collections.setOf
import kotlin.reflect.typeOf

abstract class EngineAttributes protected constructor() {
    companion object {

        /**
         * Key for the capabilities supported by the engine.
         */
        val engineCapabilities: AttributeKey<MutableMap<DialogTheme<*>, Any>> =
            AttributeKey(
                "EngineCapabilities",
                TypeInfo(
                    Map::class,
                    try {
                        typeOf<MutableMap<DialogTheme<*>, Any>>()
                    } catch (e: Throwable) {
                        // If typeOf throws, the key keeps only the raw Map class and no full
                        // generic type.
                        null
                    }
                )
            )

        init {
            setOf(HttpTimeoutCapability)
        }
    }
}
