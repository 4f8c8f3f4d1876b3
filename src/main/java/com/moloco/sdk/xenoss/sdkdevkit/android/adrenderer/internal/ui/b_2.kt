package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui

import com.sytenia.entity.StickerEntity
import com.sytenia.ui.create.DIYWebViewActivity
import com.sytenia.ui.create.StickerScriptCallback

/**
 * The app's two-argument completions (a result, or the error), chosen by [kind]:
 * 8 adds the downloaded sticker image (a PNG data URL) to the DIY canvas page of [first], the
 * DIYWebViewActivity, for the sticker [second]; a failed download shows the error.
 */
class b_2(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : (Any?, Any?) -> Unit {
    override fun invoke(result: Any?, error: Any?) {
        when (kind) {
            8 -> {
                val activity = first as DIYWebViewActivity
                val dataUrl = result as String?
                if (dataUrl != null) {
                    activity.webView.evaluateJavascript("addImageFromBase64(\"$dataUrl\");", StickerScriptCallback(second as StickerEntity, 0))
                } else {
                    activity.showErrorDialog((error as Exception?)?.localizedMessage ?: "")
                }
            }
        }
    }
}
