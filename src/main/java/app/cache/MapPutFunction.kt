/*
 * Exposes a LinkedHashMap as a two-argument function whose invoke stores each value under its Int
 * key, replacing any earlier entry.
 */
package app.cache

import java.util.LinkedHashMap

class MapPutFunction(private val map: LinkedHashMap<Int, Map<Any?, Any?>>, private val kind: Int) :
    Function2<Int, Map<Any?, Any?>, Unit> {
    override fun invoke(key: Int, value: Map<Any?, Any?>) {
        // Every kind value, known or not, ends in this same put.
        when (kind) {
            0 -> {
                map.put(key, value)
            }

            1 -> {
                map.put(key, value)
            }

            2 -> {
                map.put(key, value)
            }

            else -> {
                map.put(key, value)
            }
        }
    }
}
