/*
 * An immutable snapshot of playback: track text, optional art, position, duration, source package
 * and a timestamp.
 */
package music

import android.graphics.Bitmap

/**
 * Holds a snapshot of the current music playback state.
 */
data class MusicPlaybackState(
    @JvmField val isPlaying: Boolean,
    val title: String,
    val artist: String,
    val album: String,
    val albumArt: Bitmap?,
    val currentPosition: Long,
    @JvmField val duration: Long,
    @JvmField val sourceAppPackage: String,
    val timestamp: Long
) {
    /**
     * True when either the title or the artist is non-empty; the album is not considered.
     */
    fun hasMetadata(): Boolean {
        return title.isNotEmpty() || artist.isNotEmpty()
    }
}
