/*
 * Handles events for the sticker web editor as a single function object. Each instance is built
 * with a fixed action number, and each call casts its argument to the type that number expects.
 * Action 0 finishes editing. Action 1 puts a sticker into the page: either its bitmap is injected
 * through JavaScript, or its URL is loaded on a background thread. Action 2 reacts to a chosen
 * option. Any other number forwards an image item once the editor is ready.
 */
package com.sytenia.ui.create

import app.dialog2.DialogAction
import android.graphics.Bitmap
import android.util.Base64
import androidx.lifecycle.lifecycleScope
import com.sytenia.entity.StickerEntity
import com.sytenia.model.SelectActionType
import app.detail.handlers.SwitchThunk
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.widget4.NavigationHelper
import app.widget4.RewardedAdManager
import java.io.ByteArrayOutputStream

/**
 * One instance is created per event source, so actionId never changes and chooses the branch on
 * every call. An argument of the wrong type fails its cast with ClassCastException.
 */
class DIYWebViewEventHandler(private val activity: DIYWebViewActivity, private val actionId: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when(actionId) {
            0 -> {
                // The cast still runs although the value is unused, so any argument other than a
                // DialogAction throws before startComplete2 is called.
                val action = p1 as DialogAction
                activity.startComplete2()
            }
            1 -> {
                val sticker = p1 as StickerEntity
                val localBitmap = sticker.uploadedBitmap
                if (localBitmap != null) {
                    // Hand the bitmap to the page as a PNG data URL
                    val baos = ByteArrayOutputStream()
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    localBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                    // NO_WRAP keeps the Base64 text on one line, so no newline can break the
                    // JavaScript string literal it is placed in.
                    val base64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP)
                    val dataUrl = "data:image/png;base64,$base64"
                    // Base64 text never contains a double quote, so wrapping the data URL in
                    // quotes without escaping still gives a valid JavaScript call.
                    val jsCode = "addImageFromBase64(\"$dataUrl\");"
                    activity.webView.evaluateJavascript(jsCode, StickerScriptCallback(sticker, 0))
                } else {
                    // No bitmap yet: load the image from the sticker's URL
                    val url = sticker.url
                    val completion = com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.b_2(8, activity, sticker)

                    // The load runs on the IO dispatcher inside the activity's lifecycleScope, so
                    // it is cancelled when the activity is destroyed.
                    activity.lifecycleScope.launch(Dispatchers.IO) {
                        DiyWebViewLoadCoroutine(activity, url, completion).execute()
                    }
                }
            }
            2 -> {
                when (p1 as SelectActionType) {
                    SelectActionType.watchAd -> {
                        val watchedRewardedAd = RewardedAdManager(
                            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.f_2(activity, 1),
                            activity, 0
                        )
                        // This scope is created here on the main dispatcher and is separate from
                        // the activity's lifecycleScope, so the ad load is not cancelled together
                        // with the activity.
                        CoroutineScope(Dispatchers.Main).launch {
                            watchedRewardedAd.load()
                        }
                    }

                    SelectActionType.premium -> {
                        NavigationHelper.openPayment(
                            activity.applicationContext
                        )
                    }
                    SelectActionType.ok -> {
                        // Only a flag is recorded here; nothing else happens in this handler.
                        activity.previewSavePending = true
                    }

                    else -> {}
                }
            }
            else -> {
                val imageItem = p1 as ImageItem
                // Image items that arrive before the editor is ready are dropped, not queued.
                if (activity.isEditorReady) {
                    activity.checkPreviewVisible(SwitchThunk(10, activity, imageItem))
                }
            }
        }
    }
}
