/*
 * A live wallpaper service whose every drawing engine is a UserPresenceReceiver built from this
 * service.
 */
package com.sytenia.libs.livewallpaper

import android.service.wallpaper.WallpaperService
import wallpaper.UserPresenceReceiver

class VideoLiveWallpaperService : WallpaperService() {
    companion object {
        const val defaultCode = 0
    }
    override fun onCreateEngine(): Engine = UserPresenceReceiver(this)
}
