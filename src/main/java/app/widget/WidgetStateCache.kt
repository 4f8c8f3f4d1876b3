/*
 * Suppresses repeat music widget updates by remembering, per widget id, the last trace string in
 * tracklistPositions and the last state key in animateResize. updateIfChanged returns true only
 * when the trace is new and the key built from the playback state differs from the stored one. It
 * is synchronized.
 */
package app.widget

import music.MusicPlaybackState
import app.receiver.CommonUtils
import java.util.LinkedHashMap

object WidgetStateCache {
    @JvmField
    val tracklistPositions: LinkedHashMap<Int, String> = LinkedHashMap()
    @JvmField
    val animateResize: LinkedHashMap<Int, String> = LinkedHashMap()

    @JvmStatic
    fun buildStateKey(action: String?, state: MusicPlaybackState): String {
        val art = state.albumArt
        val artKey = if (art != null) {
            // On Xiaomi devices the art key omits generationId, so only a change in art dimensions
            // counts.
            if (CommonUtils.isXiaomiDevice()) "${art.width}x${art.height}" else "${art.width}x${art.height}:${art.generationId}"
        } else {
            "no-art"
        }
        val contentKey = listOf(
            state.sourceAppPackage,
            state.title,
            state.artist,
            state.album,
            state.duration.toString()
        ).joinToString("|")
        // For a track-changed broadcast on Xiaomi, play state and art are ignored.
        if (CommonUtils.isXiaomiDevice() && action == "com.sytenia.ACTION_TRACK_CHANGED") return contentKey
        val parts = listOf(contentKey, state.isPlaying.toString(), artKey)
        return parts.joinToString("|")
    }

    // Returns true when the widget's state changed and the caches were updated.
    @Synchronized
    fun updateIfChanged(widgetId: Int, trace: String, action: String?, state: MusicPlaybackState): Boolean {
        val clean = trace.trim()
        val instanceId = clean.ifEmpty { "none" }
        val key = buildStateKey(action, state)
        val previousPosition = tracklistPositions[widgetId]
        val previousKey = animateResize[widgetId]
        // A blank trace becomes "none", which never counts as a repeat and is never stored.
        val sameTrace = instanceId != "none" && previousPosition == instanceId
        if (sameTrace) return false
        if (previousKey == key) {
            if (instanceId != "none") tracklistPositions[widgetId] = instanceId
            return false
        }
        // Both maps are emptied together once 512 entries are reached.
        if (animateResize.size >= 512) {
            animateResize.clear()
            tracklistPositions.clear()
        }
        animateResize[widgetId] = key
        if (instanceId != "none") tracklistPositions[widgetId] = instanceId
        return true
    }
}
