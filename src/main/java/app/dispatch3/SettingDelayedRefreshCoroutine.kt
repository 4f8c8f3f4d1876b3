package app.dispatch3

import app.receiver.CommonUtils
import com.sytenia.ui.setting.SettingFragment
import kotlinx.coroutines.delay

/**
 * Waits 500 ms, then hands the fragment's action to [CommonUtils.runAction].
 */
suspend fun settingDelayedRefreshCoroutine(this_: SettingFragment) {
    // Suspends without blocking, so cancelling the caller skips the action.
    delay(500L)
    CommonUtils.runAction(SettingActionHandler(this_, 27), true)
}
