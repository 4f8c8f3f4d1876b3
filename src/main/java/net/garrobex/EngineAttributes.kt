package net.garrobex

import kotlin.collections.setOf
import kotlin.reflect.typeOf

abstract class EngineAttributes protected constructor() {
    companion object {

        /**
         * Key for the capabilities supported by the engine.
         */
        val engineCapabilities: Nc.a_2<MutableMap<DialogTheme<*>, Any>> =
            Nc.a_2(
                "EngineCapabilities",
                Tc.a_2(
                    Map::class,
                    try {
                        // typeOf can throw when reflection support is missing. The key then keeps
                        // only the Map class and a null type.
                        typeOf<MutableMap<DialogTheme<*>, Any>>()
                    } catch (e: Throwable) {
                        null
                    }
                )
            )

        init {
            setOf(Cc.m0_2.a)
        }
    }
}
