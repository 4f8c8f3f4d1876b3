/*
 * Copies MediaController metadata and playback state into the service's shared sessionWatcher,
 * creating it on first use. It then hands the watcher to MusicSessionManager and broadcasts the
 * change. Embedded art is published at once. Otherwise an art URI is loaded in a coroutine and
 * published when it finishes, and a request counter drops loads made stale by newer metadata.
 */
package music

import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.PlaybackState
import com.sytenia.widget.music.MusicNotificationListenerService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LoggerHolder

/**
 * MediaController.Callback for tracking metadata and playback state changes.
 *
 * Updates [MusicNotificationListenerService.sessionWatcher] and pushes changes
 * into [MusicSessionManager] and broadcasts.
 */
class MusicSessionCallback(val service: MusicNotificationListenerService) : MediaController.Callback() {

    /**
     * This is a generation counter: each non-null metadata change bumps it, and an art load
     * publishes only if the value it captured is still current. Volatile makes the callback's
     * write visible where the coroutine checks it.
     */
    @Volatile
    private var artRequest = 0

    override fun onMetadataChanged(metadata: MediaMetadata?) {
        super.onMetadataChanged(metadata)
        // Null metadata leaves the counter untouched, so an art load that is already running can
        // still publish.
        if (metadata == null) return
        val request = ++artRequest

        val title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE) ?: ""
        val artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST) ?: ""
        val album = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM) ?: ""
        val duration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION)
        var albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART)

        // Embedded art is tried in the order ALBUM_ART, ART, DISPLAY_ICON, and the first non-null
        // bitmap wins.
        if (albumArt == null) {
            albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_ART)
            if (albumArt == null) {
                albumArt = metadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON)
            }
        }

        if (service.sessionWatcher == null) {
            service.sessionWatcher = MusicTrackInfo()
        }
        service.sessionWatcher?.trackTitle = title
        service.sessionWatcher?.artistName = artist
        service.sessionWatcher?.albumName = album
        service.sessionWatcher?.albumArtBitmap = albumArt
        service.sessionWatcher?.durationMillis = duration
        service.sessionWatcher?.sourcePackageName = service.activeController?.packageName ?: ""

        LoggerHolder.logger.relayFourth()

        if (albumArt != null) {
            service.sessionWatcher?.let { MusicSessionManager.onTrackInfoChanged(it) }
            MusicNotificationListenerService.broadcastTrackChanged(service, "listener_metadata_bitmap")
            return
        }

        // The URI fallbacks run in a different order from the bitmap ones, with ART_URI checked
        // before ALBUM_ART_URI.
        val artUri = metadata.getString(MediaMetadata.METADATA_KEY_ART_URI)
            ?: metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI)
            ?: metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI)

        if (artUri != null) {
            val uri = artUri
            "[MusicSessionListener] Loading album art from URI: ".plus(uri)
            LoggerHolder.logger.relayFourth()

            service.scope.launch {
                try {
                    // Loading runs on the IO dispatcher because both content reads and network
                    // connections block.
                    val bitmap = withContext(Dispatchers.IO) {
                        fetchAlbumArt(service, uri)
                    }
                    // Example: this load captured request 3, but a newer track has since bumped
                    // artRequest to 4, so the result is discarded and cannot overwrite the newer
                    // track's art.
                    if (request != artRequest) return@launch
                    // A null bitmap keeps the null art stored earlier, so the text fields are
                    // still published, just without art.
                    if (bitmap != null) {
                        service.sessionWatcher?.albumArtBitmap = bitmap
                    }
                    LoggerHolder.logger.relayFourth()

                    service.sessionWatcher?.let { MusicSessionManager.onTrackInfoChanged(it) }
                    MusicNotificationListenerService.broadcastTrackChanged(service, "listener_metadata_uri_loaded")
                } catch (e: Exception) {
                    LoggerHolder.logger.relaySixth()
                    // On an exception the text fields are still published, tagged with an error
                    // reason, so the track change is not lost.
                    service.sessionWatcher?.let { MusicSessionManager.onTrackInfoChanged(it) }
                    MusicNotificationListenerService.broadcastTrackChanged(service, "listener_metadata_uri_error")
                }
            }
        } else {
            service.sessionWatcher?.let { MusicSessionManager.onTrackInfoChanged(it) }
            MusicNotificationListenerService.broadcastTrackChanged(service, "listener_metadata_no_art")
        }
    }

    override fun onPlaybackStateChanged(state: PlaybackState?) {
        super.onPlaybackStateChanged(state)
        if (state == null) return

        // Only STATE_PLAYING counts as playing; paused, buffering and every other state give
        // false.
        val isPlaying = state.state == PlaybackState.STATE_PLAYING
        if (service.sessionWatcher == null) {
            service.sessionWatcher = MusicTrackInfo()
        }
        service.sessionWatcher?.isPlaying = isPlaying
        service.sessionWatcher?.currentPositionMillis = state.position
        service.sessionWatcher?.sourcePackageName = service.activeController?.packageName ?: ""

        LoggerHolder.logger.relayFourth()

        service.sessionWatcher?.let { MusicSessionManager.onTrackInfoChanged(it) }

        val traceId = service.buildTraceId("listener_playback_state")
        val intent = Intent("com.sytenia.ACTION_PLAYBACK_STATE_CHANGED")
        // setPackage limits delivery of this broadcast to receivers in the app's own package.
        intent.setPackage(service.packageName)
        intent.putExtra("extra_is_playing", isPlaying)
        intent.putExtra("extra_music_trace_id", traceId)
        service.sendBroadcast(intent)
        LoggerHolder.logger.relayFourth()
    }
}
