/*
 * Describes one selectable music app: its package, display label, optional icon and whether it is
 * installed.
 */
package music

import android.graphics.drawable.Drawable

data class MusicAppEntry(
    val packageName: String,
    val label: String,
    val icon: Drawable?,
    val installed: Boolean
)
