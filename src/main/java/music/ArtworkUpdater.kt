/*
 * Downloads artwork on Dispatchers.IO, then applies it to the track state shared through
 * MusicSessionManager. If the pending deferred load still has this updater's request id, the whole
 * track is rebuilt from that pending metadata and the pending load is cleared. Otherwise only the
 * current track's art and timestamp are replaced. Each path notifies track callbacks and then
 * dispatches a state change from the track before the update to the new current track.
 */
package music

import logging.LoggerHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ArtworkUpdater(private val requestId: Long?, private val artUri: String) {
    suspend fun update() {
        val localRequestId = requestId
        try {
            val downloaded = withContext(Dispatchers.IO) { ArtworkDownloader(artUri).download() }
            val pending = MusicSessionManager.pendingLoad
            // The deferred load this request was started for is still pending
            if (pending != null && pending.requestId == localRequestId) {
                val pendingLoad = pending!!
                // The stored previous track is preferred as the "before" state, with the current
                // track used only when none is stored.
                val previousTrack = MusicSessionManager.previousTrack ?: MusicSessionManager.currentTrack
                MusicSessionManager.updateTrackState(
                    pendingLoad.title,
                    pendingLoad.artist,
                    pendingLoad.album,
                    pendingLoad.duration,
                    MusicSessionManager.scaleBitmapDown(downloaded),
                    pendingLoad.sourceAppPackage,
                    MusicSessionManager.currentTrack,
                    if (downloaded != null) "album_art_uri" else "album_art_uri_error"
                )
                // The pending load is cleared only after the rebuilt track has been stored.
                MusicSessionManager.clearPendingLoad(localRequestId)
                if (downloaded != null) {
                    LoggerHolder.logger.debug()
                } else {
                    LoggerHolder.logger.debug()
                }
                MusicSessionManager.notifyTrackCallbacks()
                // A failed download still publishes the pending metadata, with a null bitmap and
                // the "album_art_uri_error" reason.
                MusicSessionManager.dispatchStateChange(previousTrack, MusicSessionManager.currentTrack, if (downloaded == null) "album_art_uri_error" else "album_art_uri")
                return
            }
            // On this path a failed download leaves the track unchanged, yet callbacks and the
            // "album_art_uri" change still fire.
            val previousTrack = MusicSessionManager.currentTrack
            if (downloaded != null) {
                MusicSessionManager.currentTrack = previousTrack.copy(
                    albumArt = MusicSessionManager.scaleBitmapDown(downloaded),
                    timestamp = System.currentTimeMillis()
                )
                LoggerHolder.logger.debug()
            } else {
                LoggerHolder.logger.debug()
            }
            MusicSessionManager.notifyTrackCallbacks()
            MusicSessionManager.dispatchStateChange(previousTrack, MusicSessionManager.currentTrack, "album_art_uri")
        } catch (e: Exception) {
            LoggerHolder.logger.error()
            // After an error, callbacks are still notified, but no state change is dispatched.
            MusicSessionManager.notifyTrackCallbacks()
        }
    }
}
