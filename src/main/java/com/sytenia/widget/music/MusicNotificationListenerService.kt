/*
 * Keeps `MusicSessionManager` attached to the main active media session. Listener connection and
 * every posted or removed notification all call `refreshActiveSessions`. That method queries the
 * active sessions with this service as the listener, picks one through
 * `CommonUtils.selectActiveController`, and passes it to `updateActiveSession`, which connects the
 * manager only when the session actually changed. When nothing is picked but a session was tracked
 * or playback is active, it clears both this service's controller and the manager's. `instance`
 * points at the live service, and `broadcastTrackChanged` sends an app-scoped broadcast tagged
 * with an id from `buildTraceId`.
 */
package com.sytenia.widget.music

import app.receiver.CommonUtils
import logging.LoggerHolder
import music.MusicSessionCallback
import music.MusicSessionManager
import music.MusicTrackInfo

import android.content.ComponentName
import android.content.Intent
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.os.SystemClock
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

import java.util.concurrent.atomic.AtomicLong

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * NotificationListenerService，用於監聽音樂播放的通知與活動中的 MediaSession。
 * buildTraceId() 產生 traceId，broadcastTrackChanged() 廣播中攜帶 traceId。
 */
class MusicNotificationListenerService : NotificationListenerService() {

    companion object {
        /**
         * Set in `onCreate` and cleared in `onDestroy`. The private setter means only the service
         * itself changes it.
         */
        var instance: MusicNotificationListenerService? = null
            private set

        /**
         * 廣播曲目更新，並附上新產生的 traceId。
         */
        @JvmStatic
        fun broadcastTrackChanged(service: MusicNotificationListenerService, reason: String) {
            val traceId = service.buildTraceId(reason)
            val intent = Intent("com.sytenia.ACTION_TRACK_CHANGED").apply {
                // Restricts delivery to receivers inside this app's own package.
                setPackage(service.packageName)
                putExtra("extra_music_trace_id", traceId)
            }
            service.sendBroadcast(intent)
            LoggerHolder.logger.debug("[Music] MusicNotificationListenerService broadcastTrackChanged traceId=$traceId")
        }
    }

    /**
     * The controller this service last attached or adopted. `updateActiveSession` compares session
     * tokens against it to avoid reconnecting to the same session.
     */
    var activeController: MediaController? = null
    var sessionWatcher: MusicTrackInfo? = null
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Starts at zero. `incrementAndGet` makes the first id end in 1 and keeps numbers distinct
     * even if ids are built on several threads.
     */
    val traceCounter = AtomicLong(0L)

    /**
     * 隨本服務一同建立的 [MusicSessionCallback]。
     */
    private val callback: MusicSessionCallback = MusicSessionCallback(this)

    override fun onCreate() {
        super.onCreate()
        instance = this
        LoggerHolder.logger.debug("[Music] MusicNotificationListenerService onCreate")
        // 將 application context 交給 MusicSessionManager
        val appContext = applicationContext.applicationContext
        // Reference comparison, so the manager's context is reassigned only when it differs from
        // this one.
        if (MusicSessionManager.appContext === appContext) return
        MusicSessionManager.appContext = appContext
        LoggerHolder.logger.debug("[Music] MusicSessionManager application context updated")
    }

    override fun onDestroy() {
        super.onDestroy()
        instance = null
        activeController = null
        LoggerHolder.logger.debug("[Music] MusicNotificationListenerService onDestroy")
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        LoggerHolder.logger.debug("[Music] MusicNotificationListenerService listener connected")
        refreshActiveSessions()
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        LoggerHolder.logger.debug("[Music] MusicNotificationListenerService listener disconnected")
        // After a disconnect the session list can no longer be queried, so both the local and the
        // shared controller are dropped.
        activeController = null
        MusicSessionManager.disconnectController()
    }

    override fun onNotificationPosted(notification: StatusBarNotification?) {
        super.onNotificationPosted(notification)
        val packageName = notification?.packageName
        if (packageName != null) {
            LoggerHolder.logger.debug("[MusicSessionListener] Notification posted: $packageName")
        }
        // Any app's notification triggers a full refresh. The package name is only logged, not
        // used for filtering.
        refreshActiveSessions()
    }

    override fun onNotificationRemoved(notification: StatusBarNotification?) {
        super.onNotificationRemoved(notification)
        val packageName = notification?.packageName
        if (packageName != null) {
            LoggerHolder.logger.debug("[MusicSessionListener] Notification removed: $packageName")
        }
        refreshActiveSessions()
    }

    /**
     * 重新整理活動 MediaSessions 的主要入口。
     * 呼叫 MediaSessionManager.getActiveSessions() 取得目前所有活動 session，
     * 再挑出主要的 controller。
     */
    fun refreshActiveSessions() {
        try {
            val mediaSessionManager = getSystemService(MEDIA_SESSION_SERVICE) as? MediaSessionManager
            if (mediaSessionManager == null) {
                LoggerHolder.logger.warn("[Music] MusicNotificationListenerService mediaSessionManager unavailable")
                return
            }

            val myComponent = ComponentName(this, MusicNotificationListenerService::class.java)
            // Needs this component to hold notification access. Without it, a `SecurityException`
            // is thrown, caught below, and the tracked state is left unchanged.
            val controllers: List<MediaController> = mediaSessionManager.getActiveSessions(myComponent)
            LoggerHolder.logger.debug("[Music] MusicNotificationListenerService activeSessions=${controllers.size}")

            controllers.forEach { controller ->
                val state = controller.playbackState?.state
                val packageName = controller.packageName
                // Computed only for the log line and has no effect on which controller is
                // selected.
                val isYouTube = !packageName.isNullOrBlank() && packageName == "com.google.android.youtube"
                LoggerHolder.logger.debug(
                    "[Music] MusicNotificationListenerService controller state=$state" +
                        " isYouTube=$isYouTube pkg=${controller.packageName}"
                )
            }

            // 找出主要的 MediaController
            val selectedController = CommonUtils.selectActiveController(controllers)
            if (selectedController != null) {
                updateActiveSession(selectedController)
                return
            }

            // With nothing selected, nothing tracked and no active playback, there is nothing to
            // clear, so the method returns.
            if (activeController == null && !MusicSessionManager.isPlaybackActive()) {
                if (controllers.isNotEmpty()) {
                    LoggerHolder.logger.debug("[Music] MusicNotificationListenerService no controller selected from active sessions")
                }
                return
            }

            // 無選定的 session，停止追蹤
            LoggerHolder.logger.debug(
                "[Music] MusicNotificationListenerService clearing active session noSessions=${controllers.isEmpty()}"
            )
            // Reached when no controller is selected but one was tracked or playback was still
            // active. For example, when the tracked player's session ends and the list comes back
            // empty, both references are cleared.
            activeController = null
            MusicSessionManager.disconnectController()
        } catch (e: SecurityException) {
            LoggerHolder.logger.error("[Music] MusicNotificationListenerService security exception")
        } catch (e: Exception) {
            LoggerHolder.logger.error("[Music] MusicNotificationListenerService refresh failed")
        }
    }

    /**
     * 產生 traceId，格式："mnls-{reason}-{timestamp}-{seq}"。
     */
    fun buildTraceId(reason: String): String {
        // The counter is read before the clock. For example, a third call with reason "posted" at
        // 12345 ms since boot gives "mnls-posted-12345-3".
        val sequence = traceCounter.incrementAndGet()
        val timestamp = SystemClock.elapsedRealtime()
        return "mnls-$reason-$timestamp-$sequence"
    }

    /**
     * 更新目標 MediaController，若 session 未變則跳過重新連線。
     * @param controller 欲設定為活動主要 session 的 MediaController。
     */
    fun updateActiveSession(controller: MediaController) {
        val currentToken = activeController?.sessionToken

        // The same token means the same session, so no reconnect is needed even if a new
        // `MediaController` object wraps it.
        if (currentToken != null && currentToken == controller.sessionToken) {
            LoggerHolder.logger.debug("[Music] MusicNotificationListenerService same active session pkg=${controller.packageName}")
            return
        }

        val sharedToken = MusicSessionManager.activeController?.sessionToken
        // If the shared manager is already on this session and reports no need to connect, the
        // controller is adopted locally without reconnecting.
        if (sharedToken != null && sharedToken == controller.sessionToken && !MusicSessionManager.shouldConnectToController(controller)) {
            activeController = controller
            LoggerHolder.logger.debug("[Music] MusicNotificationListenerService reusing shared session pkg=${controller.packageName}")
            return
        }

        // Recorded before connecting, so the next refresh sees this session as current and skips
        // it.
        activeController = controller
        LoggerHolder.logger.debug(
            "[Music] MusicNotificationListenerService attaching session pkg=${controller.packageName}"
        )

        MusicSessionManager.connectToController(controller)
    }

}
