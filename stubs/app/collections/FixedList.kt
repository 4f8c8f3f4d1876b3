// Stand-in for an immutable-list library class (renamed package), which the registry does not serve.
package app.collections

/** A list that can't be changed after it is made. */
class FixedList<E> private constructor(private val items: List<E>) : List<E> by items {
    companion object {
        @JvmStatic
        fun <E> of(vararg elements: E): FixedList<E> = FixedList(elements.toList())
    }
}
