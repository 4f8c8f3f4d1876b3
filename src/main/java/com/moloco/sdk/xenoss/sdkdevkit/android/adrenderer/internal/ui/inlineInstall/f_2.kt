package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall

import app.widget4.AdCallback
import app.widget4.RewardedAdManager
import com.sytenia.ui.create.DIYWebViewActivity

/**
 * A pair of values of several screens: the views of a progress dialog (a its layout, b its
 * message text), or the rewarded-ad callback of a screen (a the screen, b the kind: 1 the DIY
 * canvas, whose save is let through once the ad has rewarded).
 */
class f_2(@JvmField val a: Any?, @JvmField val b: Any?) : AdCallback {
    override fun onAdLoaded() {}

    override fun onAdProgress(manager: RewardedAdManager) {}

    override fun onAdReady() {}

    override fun onAdClose() {}

    override fun onAdError() {}

    override fun onAdReward() {
        if (b == 1) (a as DIYWebViewActivity).previewSavePending = true
    }
}
