package app.dispatch3

import app.receiver.CommonUtils
import com.sytenia.ui.setting.SettingFragment
import kotlinx.coroutines.delay

/**
 * Waits 500 ms, then fetches the weather anew; the fragment's action 27 hears the outcome.
 */
suspend fun settingDelayedRefreshCoroutine(this_: SettingFragment) {
    // Suspends without blocking, so cancelling the caller skips the action.
    delay(500L)
    CommonUtils.fetchWeather(SettingActionHandler(this_, 27), true)
}
