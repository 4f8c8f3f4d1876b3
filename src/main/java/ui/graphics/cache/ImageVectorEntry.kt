/*
 * Pairs a cached ImageVector with the configuration flags it was built under.
 */
package ui.graphics.cache

import androidx.compose.ui.graphics.vector.ImageVector

internal data class ImageVectorEntry(val imageVector: ImageVector, val configFlags: Int)
