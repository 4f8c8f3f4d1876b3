/*
 * A suspending wrapper whose run calls show on the given RewardedAdManager.
 */
package com.sytenia.ui.create

import app.widget4.RewardedAdManager

class RenderFrameTask(private val nativeAd: RewardedAdManager) {
    suspend fun run() {
        nativeAd.show()
    }
}
