package app.ui.adapters

/**
 * Holds the Any::javaClass property reference, which is not a Class object.
 */
object JavaClassGetter {
    val javaClassProperty = Any::javaClass
}
