package com.sytenia.libs.livewallpaper

import logging.LoggerHolder
import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ScreenOnReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (Intent.ACTION_SCREEN_ON == intent.action) {
            // check if running, if not start it
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // On current Android only the app's own services are listed, which is enough for this
            // check.
            for (runningServiceInfo in manager.getRunningServices(Int.MAX_VALUE)) {
                if ((VideoLiveWallpaperService::class.java.name == runningServiceInfo.service.className)) {
                    LoggerHolder.logger.log()
                    return
                }
            }
            // not running, start it.
            val serviceIntent =
                Intent(context, VideoLiveWallpaperService::class.java)
            LoggerHolder.logger.log()
            // A plain start: VideoLiveWallpaperService never calls startForeground, which a
            // foreground start would require within seconds before the system stops the app.
            context.startService(serviceIntent)
        } else {
            LoggerHolder.logger.log()
        }
    }
}
