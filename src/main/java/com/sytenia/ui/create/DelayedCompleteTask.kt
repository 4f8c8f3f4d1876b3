package com.sytenia.ui.create

import kotlinx.coroutines.delay
import app.receiver.CommonUtils

/**
 * Waits 500 ms, then hands a [WidgetActionHandler] for [EditWidgetActivity]
 * to [CommonUtils.fetchWeather].
 */
internal class DelayedCompleteTask(private val activity: EditWidgetActivity) {

    suspend fun execute() {
        // The delay suspends without blocking; cancelling during the wait skips the call below.
        delay(500)
        CommonUtils.fetchWeather(
            WidgetActionHandler(activity, 17),
            false
        )
    }
}
