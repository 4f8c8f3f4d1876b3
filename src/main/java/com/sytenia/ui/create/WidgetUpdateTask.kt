/*
 * Suspending wrapper whose run only calls show on the given RewardedAdManager.
 */
package com.sytenia.ui.create

import app.widget4.RewardedAdManager

class WidgetUpdateTask(private val galleryAdManager: RewardedAdManager) {
    suspend fun run() {
        galleryAdManager.show()
    }
}
