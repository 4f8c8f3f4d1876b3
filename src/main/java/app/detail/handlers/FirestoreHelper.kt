package app.detail.handlers

import android.content.Context
import android.net.Uri
import app.widget4.openCreateLivePhoto

/**
 * The step WallpaperApplyRunnable starts after its "widget creating" toast: the downloaded video
 * [uri] opens in the live-photo creator.
 */
class FirestoreHelper(private val context: Context, private val uri: Uri) {
    fun run() = openCreateLivePhoto(uri, null, context)
}
