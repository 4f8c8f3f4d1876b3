package core

/** The one Unit value, under the name the dispatchers return it by. */
object UnitValue {
    @JvmField
    val INSTANCE: Unit = Unit
}
