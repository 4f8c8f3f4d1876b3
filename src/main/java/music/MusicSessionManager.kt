/*
 * Keeps one process-wide snapshot of the active media session's track and playback state, fed
 * either by a MediaController or by track info passed to onTrackInfoChanged. Each update path
 * saves the old snapshot, builds a new currentTrack, runs notifyTrackCallbacks, then passes both
 * snapshots to dispatchStateChange, which chooses whether to send package-scoped track-changed and
 * playback-state broadcasts now or through a delayed task. When controller metadata carries no
 * bitmap, scheduleAlbumArtLoad records a DeferredArtworkMetadata and posts a flush task, and
 * ArtworkUpdater is launched with any artwork URI; clearPendingLoad discards that pending work.
 * Posted work runs on the main looper, and the mutable fields have no locking.
 */
package music

import app.receiver.CommonUtils
import app.task.TaskRunnable
import logging.LoggerHolder

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.os.Handler
import android.os.Looper
import android.os.SystemClock

import java.util.concurrent.atomic.AtomicLong

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object MusicSessionManager {

    private const val ACTION_TRACK_CHANGED = "com.sytenia.ACTION_TRACK_CHANGED"
    private const val ACTION_PLAYBACK_STATE_CHANGED = "com.sytenia.ACTION_PLAYBACK_STATE_CHANGED"
    private const val EXTRA_IS_PLAYING = "extra_is_playing"
    private const val EXTRA_MUSIC_TRACE_ID = "extra_music_trace_id"
    /**
     * Largest width or height in pixels that scaleBitmapDown keeps; larger art is scaled so its
     * longer side equals this.
     */
    private const val MAX_BITMAP_DIMENSION = 1024

    /**
     * Coroutine scope on the main dispatcher; the SupervisorJob keeps one failed artwork launch
     * from cancelling the other children.
     */
    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Appended to every trace ID so two IDs made in the same elapsedRealtime millisecond still
     * differ.
     */
    val traceIdCounter = AtomicLong(0)
    /**
     * Gives each deferred artwork load an increasing request ID, which clearPendingLoad matches so
     * an older request cannot clear a newer one.
     */
    val loadIdCounter = AtomicLong(0)

    /**
     * Starts, and is reset on disconnect, as an empty snapshot: not playing, blank strings, null
     * art, zero position and duration.
     */
    @JvmField
    var currentTrack: MusicPlaybackState =
        MusicPlaybackState(false, "", "", "", null, 0L, 0L, "", System.currentTimeMillis())
    /**
     * Snapshot from before the first deferred art load in a chain; it stays fixed until
     * clearPendingLoad sets it back to null.
     */
    @JvmField var previousTrack: MusicPlaybackState? = null
    @JvmField var pendingLoad: DeferredArtworkMetadata? = null
    @JvmField var activeController: MediaController? = null
    /**
     * Last non-blank source package; unlike currentTrack it is not cleared by
     * disconnectController.
     */
    var currentSourcePackage: String = ""
    var pendingLoadTask: MetadataFlushTask? = null
    /**
     * Delayed broadcast task; kept so a newer change can remove it from mainHandler before it
     * runs.
     */
    var pendingBroadcastTask: TaskRunnable? = null

    var appContext: Context? = null
    /**
     * Guards startPolling so pollingTask is posted once, not stacked on each call.
     */
    @JvmField var pollingActive = false
    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Each listener is called with currentTrack on every notifyTrackCallbacks call.
     */
    val trackCallbacks = mutableListOf<(MusicPlaybackState) -> Unit>()

    val pollingTask = PositionUpdateTask()

    val sessionCallback = MusicSessionCallback2()

    /**
     * Replaces the metadata fields of currentTrack and leaves isPlaying and currentPosition as
     * they were. A null albumArt falls back to the earlier art only when it came from the same
     * package, and a blank sourcePackage keeps the old package. It neither notifies listeners nor
     * broadcasts, so callers follow it with notifyTrackCallbacks and dispatchStateChange.
     */
    @JvmStatic fun updateTrackState(
        title: String,
        artist: String,
        album: String,
        duration: Long,
        albumArt: Bitmap?,
        sourcePackage: String,
        previous: MusicPlaybackState,
        reason: String
    ) {
        val resolvedAlbumArt = resolveBitmap(albumArt, previous, sourcePackage, reason)

        currentTrack = currentTrack.copy(
            title = title,
            artist = artist,
            album = album,
            albumArt = resolvedAlbumArt,
            duration = duration,
            sourceAppPackage = if (sourcePackage.isBlank()) currentTrack.sourceAppPackage else sourcePackage,
            timestamp = System.currentTimeMillis()
        )
    }

    @JvmStatic fun dispatchStateChange(previous: MusicPlaybackState, current: MusicPlaybackState, reason: String) {
        val trackChanged = previous.title != current.title ||
            previous.artist != current.artist ||
            previous.album != current.album ||
            previous.duration != current.duration ||
            previous.sourceAppPackage != current.sourceAppPackage
        // Same reference means no change; exactly one null means changed. Otherwise, when the
        // device check is false, width, height and generationId are compared, and generationId
        // changes when a bitmap's pixels are modified; when it is true, pixels are compared with
        // sameAs, falling back to a size comparison if that throws.
        val artChanged = if (previous.albumArt === current.albumArt) {
            false
        } else if (previous.albumArt == null || current.albumArt == null) {
            previous.albumArt !== current.albumArt
        } else if (!CommonUtils.isXiaomiDevice()) {
            previous.albumArt.width != current.albumArt.width ||
                previous.albumArt.height != current.albumArt.height ||
                previous.albumArt.generationId != current.albumArt.generationId
        } else {
            runCatching { previous.albumArt.sameAs(current.albumArt).not() }.getOrElse {
                previous.albumArt.width != current.albumArt.width ||
                    previous.albumArt.height != current.albumArt.height
            }
        }
        val playbackChanged = previous.isPlaying != current.isPlaying
        val metadataChanged = trackChanged || artChanged

        // Nothing that broadcasts care about differs, so neither broadcast is sent.
        if (!metadataChanged && !playbackChanged) {
            LoggerHolder.logger.relayFourth()
            return
        }

        // Metadata-only changes from the session callback are broadcast after a short delay
        if (CommonUtils.isXiaomiDevice() && reason == "callback_metadata" && metadataChanged && !playbackChanged) {
            // Each new metadata callback replaces the queued task, so during a burst only the last
            // one stays queued, 220 ms after it arrived.
            pendingBroadcastTask?.let(mainHandler::removeCallbacks)
            pendingBroadcastTask = TaskRunnable(reason, 27)
            mainHandler.postDelayed(pendingBroadcastTask!!, 220)
            LoggerHolder.logger.relayFourth()
            return
        }

        if (metadataChanged) {
            // Any other metadata change removes a queued delayed task so it cannot run after this
            // immediate broadcast.
            cancelPendingBroadcast("immediate_track_broadcast")
        }

        // Both broadcasts sent by this call carry the same trace ID.
        val traceId = createTraceId(reason)
        if (metadataChanged) {
            sendTrackChangedBroadcast(traceId, reason)
        }

        if (playbackChanged) {
            // With no appContext set, no broadcast is sent and nothing reports it.
            appContext?.let { context ->
                val intent = Intent(ACTION_PLAYBACK_STATE_CHANGED).apply {
                    setPackage(context.packageName)
                    putExtra(EXTRA_IS_PLAYING, current.isPlaying)
                    putExtra(EXTRA_MUSIC_TRACE_ID, traceId ?: createTraceId(reason))
                }
                context.sendBroadcast(intent)
                LoggerHolder.logger.relayFourth()
            }
        }
    }

    fun createTraceId(reason: String): String {
        // For example, reason "connect_controller" with elapsedRealtime 5000 and a counter now at
        // 3 gives "msm-connect_controller-5000-3".
        return "msm-$reason-${SystemClock.elapsedRealtime()}-${traceIdCounter.incrementAndGet()}"
    }

    fun sendTrackChangedBroadcast(traceId: String?, reason: String) {
        appContext?.let { context ->
            val intent = Intent(ACTION_TRACK_CHANGED).apply {
                // setPackage limits delivery to receivers in this app's own package.
                setPackage(context.packageName)
                putExtra(EXTRA_MUSIC_TRACE_ID, traceId ?: createTraceId(reason))
            }
            context.sendBroadcast(intent)
            LoggerHolder.logger.relayFourth()
        }
    }

    fun cancelPendingBroadcast(reason: String) {
        // Removing the runnable from the handler before dropping the reference keeps a queued
        // broadcast from still running.
        pendingBroadcastTask?.let(mainHandler::removeCallbacks)
        pendingBroadcastTask = null
        LoggerHolder.logger.relayFourth()
    }

    fun connectToController(controller: MediaController) {
        LoggerHolder.logger.relayFourth(controller.packageName)

        val previous = currentTrack
        // The old controller is unregistered first so its callbacks stop reaching sessionCallback
        // before the new one is registered.
        activeController?.unregisterCallback(sessionCallback)
        activeController = controller
        // The package is stored in the snapshot even when blank; only currentSourcePackage skips
        // blank names.
        currentTrack = currentTrack.copy(sourceAppPackage = controller.packageName)
        controller.packageName.takeIf { it.isNotBlank() }?.let {
            currentSourcePackage = it
        }
        controller.registerCallback(sessionCallback)

        val playbackState = controller.playbackState
        if (playbackState != null) {
            // Buffering counts as playing, so polling also starts while a stream loads.
            val isPlaying = playbackState.state == PlaybackState.STATE_PLAYING ||
                playbackState.state == PlaybackState.STATE_BUFFERING
            currentTrack = currentTrack.copy(
                isPlaying = isPlaying,
                currentPosition = playbackState.position,
                timestamp = System.currentTimeMillis()
            )
            if (isPlaying) startPolling()
        }

        controller.metadata?.let { metadata ->
            val previousState = previousTrack ?: previous
            val albumArt = resolveArtworkBitmap(metadata)?.let(::scaleBitmapDown)
            val title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE).orEmpty()
            val artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST).orEmpty()
            val album = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM).orEmpty()
            val duration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION)

            if (albumArt != null) {
                // A bitmap came with the metadata, so any pending deferred load is dropped before
                // the state is updated and broadcast.
                clearPendingLoad()
                updateTrackState(
                    title,
                    artist,
                    album,
                    duration,
                    albumArt,
                    controller.packageName,
                    currentTrack,
                    "connect_controller"
                )
                notifyTrackCallbacks()
                dispatchStateChange(previousState, currentTrack, "connect_controller")
            } else {
                // Without a bitmap, only the deferred load is scheduled here; no listener call or
                // broadcast is made on this path. The URI is taken from the art, album art and
                // display icon keys in that order.
                val requestId = scheduleAlbumArtLoad(duration, title, artist, album, controller.packageName)
                val artUri = metadata.getString(MediaMetadata.METADATA_KEY_ART_URI)
                    ?: metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI)
                    ?: metadata.getString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI)
                if (artUri != null) {
                    LoggerHolder.logger.relayFourth("[MusicSessionManager] connectToController: Loading album art from URI: $artUri")
                    scope.launch { ArtworkUpdater(requestId, artUri).update() }
                } else {
                    LoggerHolder.logger.relayFourth()
                }
            }
        } ?: run {
            // No metadata: listeners and broadcasts still see the package and playback changes
            // made above.
            notifyTrackCallbacks()
            dispatchStateChange(previous, currentTrack, "connect_controller")
        }
    }

    @JvmStatic fun disconnectController() {
        LoggerHolder.logger.relayFourth()

        // Captured before the reset so dispatchStateChange can report what was lost, such as a
        // stop in playback.
        val previous = currentTrack
        cancelPendingBroadcast("disconnect_controller")
        stopPolling()
        activeController?.unregisterCallback(sessionCallback)
        activeController = null
        currentTrack = MusicPlaybackState(false, "", "", "", null, 0L, 0L, "", System.currentTimeMillis())
        notifyTrackCallbacks()
        dispatchStateChange(previous, currentTrack, "disconnect_controller")
    }

    /**
     * A snapshot with no metadata that is not playing is swapped for a new empty one carrying the
     * current time.
     */
    fun getCurrentTrack(): MusicPlaybackState {
        val track = if (currentTrack.hasMetadata() || currentTrack.isPlaying) {
            currentTrack
        } else {
            MusicPlaybackState(false, "", "", "", null, 0L, 0L, "", System.currentTimeMillis())
        }
        LoggerHolder.logger.relayFourth(track.isPlaying)
        return track
    }

    fun isPlaybackActive(): Boolean {
        val controllerState = activeController?.playbackState?.state
        // True when the controller's state passes CommonUtils.isUsableValue or the cached snapshot
        // says playing.
        return CommonUtils.isUsableValue(controllerState) || currentTrack.isPlaying
    }

    // True when the controller belongs to another session, or when nothing is known yet
    // and the controller has metadata or a playback state to offer.
    fun shouldConnectToController(controller: MediaController): Boolean {
        // A null activeController has a null token, which differs from any non-null token, so it
        // also leads to connecting.
        if (activeController?.sessionToken != controller.sessionToken) return true
        if (!currentTrack.hasMetadata()) {
            val state = currentTrack
            // Only a fully empty snapshot qualifies: no art, not playing and no package.
            if (state.albumArt == null && !state.isPlaying && state.sourceAppPackage.isBlank()) {
                val metadata = controller.metadata
                val hasControllerMetadata =
                    !metadata?.getString(MediaMetadata.METADATA_KEY_TITLE).isNullOrBlank() ||
                        !metadata?.getString(MediaMetadata.METADATA_KEY_ARTIST).isNullOrBlank() ||
                        metadata?.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART) != null ||
                        metadata?.getBitmap(MediaMetadata.METADATA_KEY_ART) != null ||
                        metadata?.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON) != null ||
                        !metadata?.getString(MediaMetadata.METADATA_KEY_ART_URI).isNullOrBlank() ||
                        !metadata?.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI).isNullOrBlank() ||
                        !metadata?.getString(MediaMetadata.METADATA_KEY_DISPLAY_ICON_URI).isNullOrBlank()
                val controllerState = controller.playbackState?.state
                // STATE_NONE is treated as having no playback state.
                val hasPlaybackState = controllerState != null && controllerState != PlaybackState.STATE_NONE
                if (hasControllerMetadata || hasPlaybackState) {
                    return true
                }
            }
        }
        return false
    }

    private fun resolveArtworkBitmap(metadata: MediaMetadata): Bitmap? {
        // Album art takes priority over generic art, then the display icon.
        return metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART)
            ?: metadata.getBitmap(MediaMetadata.METADATA_KEY_ART)
            ?: metadata.getBitmap(MediaMetadata.METADATA_KEY_DISPLAY_ICON)
    }

    @JvmStatic fun scheduleAlbumArtLoad(
        duration: Long,
        title: String,
        artist: String,
        album: String,
        sourcePackage: String
    ): Long {
        // Only the first load of a chain stores previousTrack, so later reschedules keep the
        // original baseline.
        if (previousTrack == null) {
            previousTrack = currentTrack
        }
        val requestId = loadIdCounter.incrementAndGet()
        pendingLoad = DeferredArtworkMetadata(requestId, title, artist, album, duration, sourcePackage)
        // Rescheduling removes the earlier flush task, so only the newest request's task remains,
        // 500 ms after the last call.
        pendingLoadTask?.let(mainHandler::removeCallbacks)
        pendingLoadTask = MetadataFlushTask(requestId, 0).apply {
            mainHandler.postDelayed(this, 500)
        }
        return requestId
    }

    @JvmStatic fun clearPendingLoad(expectedRequestId: Long? = null) {
        // A null ID clears unconditionally; otherwise IDs must match, so with pending ID 4 a call
        // passing 3 does nothing.
        if (expectedRequestId == null || pendingLoad?.requestId == expectedRequestId) {
            pendingLoadTask?.let(mainHandler::removeCallbacks)
            pendingLoadTask = null
            pendingLoad = null
            previousTrack = null
        }
    }

    /**
     * Returns incoming art when present, otherwise the previous art only if its package is
     * non-blank and matches. For example, previous art from package p1 with newPackage blank
     * resolves to p1 and keeps the art; newPackage p2 returns null.
     */
    fun resolveBitmap(
        incoming: Bitmap?,
        previous: MusicPlaybackState,
        newPackage: String,
        reason: String
    ): Bitmap? {
        if (incoming != null) return incoming
        val oldArt = previous.albumArt ?: return null
        val oldPackage = previous.sourceAppPackage
        val effectivePackage = if (newPackage.isBlank()) oldPackage else newPackage
        return if (!oldPackage.isBlank() && oldPackage == effectivePackage) {
            LoggerHolder.logger.relayFourth()
            oldArt
        } else {
            null
        }
    }

    @JvmStatic fun scaleBitmapDown(bitmap: Bitmap?): Bitmap? {
        if (bitmap == null) return null
        val width = bitmap.width
        val height = bitmap.height
        // Invalid sizes are returned unchanged rather than divided by.
        if (width <= 0 || height <= 0) return bitmap

        val maxDimension = maxOf(width, height)
        if (maxDimension <= MAX_BITMAP_DIMENSION) return bitmap

        // For example, 2048x1536 gives scale 0.5 and 1024x768; 5000x2 rounds its height to 0,
        // which coerceAtLeast raises to 1.
        val scale = MAX_BITMAP_DIMENSION / maxDimension.toFloat()
        val targetWidth = (width * scale).roundToInt().coerceAtLeast(1)
        val targetHeight = (height * scale).roundToInt().coerceAtLeast(1)

        // If scaling throws, the original full-size bitmap is returned.
        return runCatching { Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true) }
            .getOrElse { bitmap }
    }

    @JvmStatic fun notifyTrackCallbacks() {
        // Listeners run in registration order on the caller's thread.
        trackCallbacks.forEach { it(currentTrack) }
    }

    fun onTrackInfoChanged(info: MusicTrackInfo) {
        // Replaces the whole snapshot, including position and play state, unlike updateTrackState,
        // which keeps those fields.
        val previous = currentTrack

        val resolvedBitmap = resolveBitmap(
            scaleBitmapDown(info.albumArtBitmap),
            previous,
            info.sourcePackageName,
            "listener_track_info"
        )

        currentTrack = MusicPlaybackState(
            isPlaying = info.isPlaying,
            title = info.trackTitle,
            artist = info.artistName,
            album = info.albumName,
            albumArt = resolvedBitmap,
            currentPosition = info.currentPositionMillis,
            duration = info.durationMillis,
            sourceAppPackage = info.sourcePackageName,
            timestamp = System.currentTimeMillis()
        )

        info.sourcePackageName.takeIf { it.isNotBlank() }?.let {
            currentSourcePackage = it
        }

        // Polling follows the reported play state: it starts when playing and stops otherwise.
        if (info.isPlaying) {
            startPolling()
        } else {
            stopPolling()
        }
        notifyTrackCallbacks()
        dispatchStateChange(previous, currentTrack, "listener_track_info")
    }

    @JvmStatic fun startPolling() {
        if (!pollingActive) {
            pollingActive = true
            mainHandler.post(pollingTask)
            LoggerHolder.logger.relayFourth()
        }
    }

    @JvmStatic fun stopPolling() {
        // Clears the flag and removes any queued poll, so a later startPolling posts pollingTask
        // again.
        pollingActive = false
        mainHandler.removeCallbacks(pollingTask)
        LoggerHolder.logger.relayFourth()
    }

}
