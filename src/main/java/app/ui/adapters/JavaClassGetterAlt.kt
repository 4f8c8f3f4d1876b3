package app.ui.adapters

/**
 * Holds the Any::javaClass property reference; GridAdapter compares convertView classes against
 * it.
 */
object JavaClassGetterAlt {
    val javaClassProperty = Any::javaClass
}
