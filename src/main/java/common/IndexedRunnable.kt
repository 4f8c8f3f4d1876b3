package common

import com.sytenia.ui.create.DIYWebViewActivity

/**
 * A canvas-page step posted to the DIY web view; kind 23 sets a text object's font family and
 * weight (objectId, family and weight already quoted as JavaScript strings).
 */
class IndexedRunnable(
    private val kind: Int,
    private val objectId: String,
    private val activity: DIYWebViewActivity,
    private val family: String,
    private val weight: String
) : Runnable {
    override fun run() {
        when (kind) {
            23 -> activity.runJavascript("setTextFont($objectId, $family, $weight);")
        }
    }
}
