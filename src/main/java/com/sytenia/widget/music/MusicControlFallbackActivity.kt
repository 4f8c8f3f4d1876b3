/*
 * Runs a music-app launcher that has no layout of its own, driven by `showMusicAppChooser` on
 * create and again on every new intent. That method first builds an ordered set of candidate
 * packages. If the caller asked for auto-open and notification access is granted, it launches the
 * first launchable candidate and finishes. Otherwise it shows a dialog listing the primary apps,
 * the installed secondary apps and other installed music-category apps. Every launch goes through
 * `launchMusicApp` and `tryStartActivity`, and each success makes `scheduleWidgetUpdates` post
 * delayed widget refreshes on the shared main-thread handler. The `dialog` field tracks the one
 * dialog currently on screen.
 */
package com.sytenia.widget.music

import com.sytenia.R
import logging.LoggerHolder
import music.CancelFinishListener
import music.DialogDismissListener
import music.MusicAppAdapter
import music.MusicAppEntry
import music.MusicDialogClickListener
import music.MusicSessionManager
import refresh.WidgetRefreshTask

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

/**
 * 備援 Activity — 顯示支援的音樂 App 清單，讓使用者選擇 App。
 * 通知存取權未開啟時，另外顯示「開啟通知存取權」按鈕。
 */
class MusicControlFallbackActivity : AppCompatActivity() {

    /**
     * Holds the dialog currently on screen. `showMusicAppChooser` dismisses it before building a
     * new one, so repeated intents never stack dialogs, and `onDestroy` dismisses and clears it.
     */
    var dialog: AlertDialog? = null

    companion object {
        /**
         * Shared by all instances and bound to the main looper. Nothing here removes the tasks it
         * posts, so the widget refreshes still run after this activity has finished.
         */
        @JvmField val mainHandler = Handler(Looper.getMainLooper())
        /**
         * Delays in milliseconds, one refresh each. A launch at time zero triggers refreshes at
         * 0.7 s, 1.8 s and 3.2 s.
         */
        val retryDelays = longArrayOf(700L, 1_800L, 3_200L)

        /**
         * 優先列出的音樂 App（未安裝時也會顯示）。
         */
        val primaryMusicPackages = listOf(
            "com.google.android.apps.youtube.music",
            "com.spotify.music",
            "com.apple.android.music",
            "com.amazon.mp3",
        )

        /**
         * Starts with every primary package. The chooser loop skips packages already added, so
         * only the four extra entries matter here, and only when they are installed.
         */
        val secondaryMusicPackages = primaryMusicPackages + listOf(
            "jp.linecorp.linemusic.android",
            "com.kddi.android.UtaPass",
            "jp.co.awa.android",
            "com.rakuten.music",
        )

        /**
         * Returns an entry with the real label and icon when the package manager knows the
         * package. On `NameNotFoundException` it returns `installed = false` with a null icon. In
         * that case the label comes from the fixed table for the primary packages and is the raw
         * package name for anything else.
         */
        fun buildAppInfo(pm: PackageManager, packageName: String): MusicAppEntry {
            return try {
                val ai = pm.getApplicationInfo(packageName, 0)
                val label = pm.getApplicationLabel(ai).toString()
                val icon = pm.getApplicationIcon(ai)
                MusicAppEntry(packageName, label, icon, installed = true)
            } catch (_: PackageManager.NameNotFoundException) {
                // App 未安裝，使用預設顯示名稱
                val label = when (packageName) {
                    "com.google.android.apps.youtube.music" -> "YouTube Music"
                    "com.spotify.music" -> "Spotify"
                    "com.apple.android.music" -> "Apple Music"
                    "com.amazon.mp3" -> "Amazon Music"
                    else -> packageName
                }
                // The icon is null here, so `MusicAppAdapter` receives entries without icons for
                // uninstalled primary apps.
                MusicAppEntry(packageName, label, null, installed = false)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the intent that started the activity. A null intent makes the chooser finish
        // immediately.
        showMusicAppChooser(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent == null) return
        // Replaces the stored intent so `scheduleWidgetUpdates`, which reads `intent`, picks up
        // the widget id from the newest request and not the first one.
        setIntent(intent)
        LoggerHolder.logger.debug("[Music] MusicControlFallbackActivity onNewIntent extras=${intent.extras}")
        showMusicAppChooser(intent)
    }

    override fun onDestroy() {
        // Dismisses the dialog before the activity goes away so its window does not outlive the
        // activity.
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

    /* ══════════════════════ 選單 ══════════════════════ */

    fun showMusicAppChooser(sourceIntent: Intent?) {
        // With no intent there is no widget id or preference to act on, so the activity simply
        // closes.
        if (sourceIntent == null) {
            finish()
            return
        }

        // `orEmpty` turns a missing extra into an empty string, so the single blank check below
        // covers both the absent and the empty case.
        val preferredPackage = sourceIntent
            .getStringExtra("extra_preferred_package")
            .orEmpty()
        val currentTrackPackage = MusicSessionManager.getCurrentTrack().sourceAppPackage
        // `LinkedHashSet` keeps insertion order and drops duplicates. The priority order is:
        // preferred package, current track source, session source, then the four fixed packages.
        // For example, if the preferred package equals the current track's source, it appears
        // once, in first place.
        val candidatePackages = LinkedHashSet<String>()
        if (!preferredPackage.isBlank()) candidatePackages.add(preferredPackage)
        if (!currentTrackPackage.isBlank()) candidatePackages.add(currentTrackPackage)
        var currentSourcePackage = MusicSessionManager.currentTrack.sourceAppPackage
        // Falls back to the manager's stored source package when the current track carries none.
        if (currentSourcePackage.isBlank()) currentSourcePackage = MusicSessionManager.currentSourcePackage
        if (!currentSourcePackage.isBlank()) candidatePackages.add(currentSourcePackage)
        candidatePackages.add("com.google.android.apps.youtube.music")
        candidatePackages.add("com.spotify.music")
        candidatePackages.add("com.apple.android.music")
        candidatePackages.add("com.amazon.mp3")
        // Takes the first candidate that has a launch intent, or null when none does. With null,
        // `launchMusicApp` goes straight to the generic music-category intent.
        val directLaunchPackage = candidatePackages.firstOrNull { packageName ->
            packageManager.getLaunchIntentForPackage(packageName) != null
        }

        // Auto-open is used only when the caller sets this extra. When the extra is absent, the
        // dialog is always shown.
        if (sourceIntent.getBooleanExtra("extra_auto_open_music_app", false)) {
            val ownComponent = ComponentName(
                this,
                MusicNotificationListenerService::class.java,
            )
            val enabledListeners = Settings.Secure.getString(
                contentResolver,
                "enabled_notification_listeners",
            )
            // Checks whether this app's flattened listener component appears as a substring of the
            // setting's text. A null setting means no listeners are enabled, which counts as
            // access off.
            val notificationAccessEnabled = enabledListeners
                ?.contains(ownComponent.flattenToString())
                ?: false
            if (notificationAccessEnabled) {
                val launched = launchMusicApp(directLaunchPackage)
                LoggerHolder.logger.debug(
                    "[Music] MusicControlFallbackActivity auto-open directLaunchPackage=$directLaunchPackage launched=$launched"
                )
                // If launching fails, control falls through to the dialog so the user can still
                // pick an app by hand.
                if (launched) {
                    finish()
                    return
                }
            }
        }

        dialog?.dismiss()

        val pm = packageManager
        val musicApps = ArrayList<MusicAppEntry>()
        val addedPackages = mutableSetOf<String>()

        // 優先加入已知的音樂播放器
        for (pkg in primaryMusicPackages) {
            val info = buildAppInfo(pm, pkg)
            musicApps.add(info)
            addedPackages.add(pkg)
        }
        for (pkg in secondaryMusicPackages) {
            if (pkg in addedPackages) continue
            val info = buildAppInfo(pm, pkg)
            // Secondary apps are listed only when installed.
            if (!info.installed) continue
            musicApps.add(info)
            addedPackages.add(pkg)
        }

        // 加入其他可能的音樂 App（透過 CATEGORY_APP_MUSIC 查詢）
        val musicIntent = Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_APP_MUSIC)
        }
        // Can return several activities for one package. The `addedPackages` check keeps each
        // package to a single row.
        val resolveInfos = pm.queryIntentActivities(musicIntent, 0)
        for (ri in resolveInfos) {
            val pkg = ri.activityInfo.packageName
            if (pkg in addedPackages) continue
            val info = buildAppInfo(pm, pkg)
            if (info.installed) {
                musicApps.add(info)
                addedPackages.add(pkg)
            }
        }

        val adapter = MusicAppAdapter(this, musicApps)

        // 使用 Builder 方式建立對話框，以取得 Dialog 實例
        val builder = AlertDialog.Builder(this)

        builder.setTitle(R.string.music_overlay_title)

        // `which` indexes `musicApps`, the same list the adapter was built from, so row positions
        // match. The launch result is not checked here.
        builder.setAdapter(adapter) { _, which ->
            val selectedApp = musicApps[which]
            launchMusicApp(selectedApp.packageName)
        }
        builder.setCancelable(true)
        builder.setOnCancelListener(CancelFinishListener(this))

        // The same listener class serves both buttons. They are told apart by the integer
        // argument: 0 here and 1 for the settings button.
        builder.setNeutralButton(R.string.music_overlay_cancel, MusicDialogClickListener(this, 0))

        // 檢查通知存取權，未開啟時顯示按鈕
        val cn = ComponentName(this, MusicNotificationListenerService::class.java)
        val flat = Settings.Secure.getString(contentResolver, "enabled_notification_listeners")
        val notificationAccessEnabled = flat?.contains(cn.flattenToString()) ?: false
        // The settings button is added only while notification access is off.
        if (!notificationAccessEnabled) {
            builder.setNegativeButton(
                R.string.music_overlay_open_settings,
                MusicDialogClickListener(this, 1)
            )
        }

        // The dialog is created explicitly instead of through `builder.show()` so the instance can
        // be stored and handed to its dismiss listener.
        val dialog = builder.create()
        this.dialog = dialog

        dialog.setOnDismissListener(DialogDismissListener(this, dialog))

        dialog.show()
    }

    /* ══════════════════════ 共用啟動工具 ══════════════════════ */

    fun tryStartActivity(intent: Intent): Boolean {
        return try {
            // An intent that resolves to no activity returns false without attempting a start. The
            // catch turns any failure from `startActivity` into false as well.
            if (intent.resolveActivity(packageManager) == null) {
                return false
            }
            startActivity(intent)
            true
        } catch (e: Exception) {
            LoggerHolder.logger.error("[Music] MusicControlFallbackActivity start activity failed for $intent")
            false
        }
    }

    /**
     * Tries the package's own launch intent first. If the package is null or blank, has no launch
     * intent, or fails to start, it tries a generic music-category main intent. Either success
     * schedules widget refreshes, and it returns false only when both attempts fail.
     */
    fun launchMusicApp(packageName: String?): Boolean {
        if (packageName != null && !packageName.isBlank()) {
            val intent = packageManager.getLaunchIntentForPackage(packageName)
            if (intent != null) {
                // `NEW_TASK` makes the music app open in its own task rather than inside this
                // activity's task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (tryStartActivity(intent)) {
                    scheduleWidgetUpdates()
                    return true
                }
            }
        }

        val fallbackIntent = Intent(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_APP_MUSIC)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (tryStartActivity(fallbackIntent)) {
            scheduleWidgetUpdates()
            return true
        }

        return false
    }

    fun scheduleWidgetUpdates() {
        // A missing extra or a null intent both yield `INVALID_APPWIDGET_ID`, which stops the
        // method before anything is posted.
        val widgetId = intent?.getIntExtra("extra_widget_id", AppWidgetManager.INVALID_APPWIDGET_ID)
            ?: AppWidgetManager.INVALID_APPWIDGET_ID
        val appContext = applicationContext
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return

        // The posted tasks hold the application context rather than the activity, so a pending
        // refresh does not keep a finished activity alive.
        val refreshContext = appContext.applicationContext
        for (delay in retryDelays) {
            mainHandler.postDelayed(
                WidgetRefreshTask(refreshContext, widgetId),
                delay,
            )
        }
    }
}
