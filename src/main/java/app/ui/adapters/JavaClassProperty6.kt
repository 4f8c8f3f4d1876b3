/*
 * Holds a reusable property reference that yields any object's Java class.
 */
package app.ui.adapters

import kotlin.reflect.KProperty1

internal object JavaClassProperty6 {
    val javaClassProperty: KProperty1<Any, Class<Any>> = Any::javaClass
}
