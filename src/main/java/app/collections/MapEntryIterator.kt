/*
 * Walks a ModCountMap's backing iterator one entry ahead, so hasNext only checks the buffered
 * entry, and yields entries, keys or values by mode. Each next call shifts the buffered entry into
 * previousEntry, which remove deletes from the map by key once it has checked that the map's mod
 * count still matches.
 */
package app.collections

import app.markers.MapIteratorOwner
import java.util.ConcurrentModificationException

class MapEntryIterator(
    val map: ModCountMap,
    val iterator: Iterator<*>,
    // 0 yields entries, 1 yields keys, anything else yields values
    val mode: Int,
) : MutableIterator<Any?>, MapIteratorOwner {

    var previousEntry: Map.Entry<*, *>? = null
    var nextEntry: Map.Entry<*, *>? = null
    /**
     * Captured at construction and refreshed after each removal made through this iterator, so
     * only changes made elsewhere trip the check in remove.
     */
    var expectedModCount: Int = map.currentRecord().modCount

    init {
        advance()
    }

    fun advance() {
        previousEntry = nextEntry
        nextEntry = if (iterator.hasNext()) iterator.next() as Map.Entry<*, *>? else null
    }

    override fun hasNext(): Boolean = nextEntry != null

    override fun next(): Any? {
        when (mode) {
            0 -> {
                advance()
                if (previousEntry == null) {
                    throw IllegalStateException()
                }
                return IteratorEntry(this)
            }
            1 -> {
                val entry = nextEntry ?: throw IllegalStateException()
                advance()
                return entry.key
            }
            else -> {
                val entry = nextEntry ?: throw IllegalStateException()
                advance()
                return entry.value
            }
        }
    }

    override fun remove() {
        if (map.currentRecord().modCount != expectedModCount) {
            throw ConcurrentModificationException()
        }
        val previous = previousEntry ?: throw IllegalStateException()
        map.remove(previous.key)
        // Clearing it makes a second remove without an intervening next throw
        // IllegalStateException.
        previousEntry = null
        expectedModCount = map.currentRecord().modCount
    }
}
