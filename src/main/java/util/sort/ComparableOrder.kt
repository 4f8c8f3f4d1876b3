/*
 * Provides natural and reversed orderings for comparable values; each constant returns the other
 * from reversed.
 */
package util.sort

import java.util.Comparator

enum class ComparableOrder : Comparator<Comparable<Any>>{
    NATURAL {
        @Suppress("UNCHECKED_CAST")
        override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b as Any)
        override fun reversed(): Comparator<Comparable<Any>> {
            return REVERSED
        }
    },
    REVERSED {
        @Suppress("UNCHECKED_CAST")
        override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a as Any)
        override fun reversed(): Comparator<Comparable<Any>> {
            return NATURAL
        }
    };
}
