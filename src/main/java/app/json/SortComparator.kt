// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.json

import java.io.File

/**
 * One comparator whose ordering is picked by mode. Each mode casts both arguments to a single
 * type, so a sorted collection must hold only that mode's type.
 */
class SortComparator(
    val mode: Int
) : Comparator<Any> {

    override fun compare(o1: Any, o2: Any): Int {
        when (mode) {
            2 -> {
                val c1 = o1 as File
                val c2 = o2 as File
                // Newest first. lastModified is 0 for a missing file, so missing files sort last.
                return c2.lastModified()
                    .compareTo(c1.lastModified())
            }

            6 -> {
                val c1 = o1 as File
                val c2 = o2 as File
                // Name descending by UTF-16 code unit, so "file9" sorts before "file10".
                return c2.name.compareTo(c1.name)
            }

            18 -> {
                val c1 = o1 as Int
                val c2 = o2 as Int
                // -1 sorts before every other value
                return when {
                    c1 == -1 -> {
                        if (c2 == -1) 0 else -1
                    }

                    c2 == -1 -> {
                        1
                    }

                    else -> {
                        c1 - c2
                    }
                }
            }

            // A stable sort with this mode keeps the input order.
            19 -> {
                // no ordering: all values compare as equal
                return 0
            }

            25 -> {
                val c1 = o1 as ByteArray
                val c2 = o2 as ByteArray
                // Arrays of different lengths order by length alone, shorter first. Equal lengths
                // compare byte by byte as signed values, so [-1] sorts before [1].
                if (c1.size == c2.size) {
                    for (i in c1.indices) {
                        if (c1[i] != c2[i]) {
                            // Byte subtraction widens to Int, so the result stays within
                            // -255..255. For example, [1, 2] against [1, 5] gives 2 - 5 = -3.
                            return (c1[i] - c2[i])
                        }
                    }
                    return 0
                }
                return c1.size - c2.size
            }

            27 -> {
                val c1 = o1 as Int
                val c2 = o2 as Int
                // -1 sorts before every other value
                return when {
                    c1 == -1 -> {
                        if (c2 == -1) 0 else -1
                    }

                    c2 == -1 -> {
                        1
                    }

                    else -> {
                        c1 - c2
                    }
                }
            }

        }
        throw IllegalArgumentException("No ordering for mode $mode")
    }
}
