package ui.graphics.cache

import g0.e_2

/**
 * Data class equality and hashing compare both imageVector and configFlags together.
 */
internal data class ImageVectorEntry(val imageVector: e_2, val configFlags: Int)
