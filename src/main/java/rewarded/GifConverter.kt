package rewarded

import android.app.Activity

/**
 * A screen's rewarded-ad hook: the screen binds what runs once the reward is earned.
 */
class GifConverter(val activity: Activity) {
    var onReward: (() -> Unit)? = null

    fun bindCallback(block: () -> Unit) {
        onReward = block
    }
}
