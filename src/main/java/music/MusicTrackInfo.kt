/*
 * Mutable holder for one track's details, passed to MusicSessionManager.onTrackInfoChanged, with
 * blank, zero, null or false defaults.
 */
package music

import android.graphics.Bitmap

data class MusicTrackInfo(
    var sourcePackageName: String = "",
    var trackTitle: String = "",
    var artistName: String = "",
    var albumName: String = "",
    var albumArtBitmap: Bitmap? = null,
    var durationMillis: Long = 0L,
    var currentPositionMillis: Long = 0L,
    var isPlaying: Boolean = false
)
