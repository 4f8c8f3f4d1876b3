/*
 * Supplies fortune data, gated by premium state. canShowFortune decides whether cached server data
 * may be used. loadFortuneData reads either a bundled asset chosen by locale or the JSON cached
 * under FORTUNE_DATA in shared preferences. fetchFortune throttles and queues a network request
 * for the saved sign's locale-specific file, and hands the response to ResponseHandler through
 * success and error listeners. Request timestamps are kept as date prefs, and the saved sign comes
 * from prefs with aries as the default.
 */
package app.widget

import android.content.Context
import android.support.v4.media.session.b_2
import callbacks.ResultCallback
import app.constants.Constants
import app.errors.ErrorCallback
import app.forecast.ForecastData
import logging.Logger
import logging.AppLog
import app.net.QueueFactory
import app.widget.util2.ResponseUtils
import app.prefs.PrefsUtils
import app.receiver.CommonUtils
import app.request.NetworkQueue
import app.response.SuccessCallback
import app.strings.JsonWrapper
import app.timing.LongHolder
import com.bumptech.glide.c_2
import java.util.Date
import java.util.Locale

object FortuneRepository {

    /**
     * Returns true only when isBasePurchased is false and one of these holds: c_2.F(), the
     * IS_PREMIUM pref, or a stored PREMIUM_WIDGET_ID longer than six characters. Passing true
     * therefore always gives false.
     */
    fun canShowFortune(isBasePurchased: Boolean): Boolean {
        if (!isBasePurchased) {
            val hasPremiumWidget = PrefsUtils.readStringPref(Constants.PREMIUM_WIDGET_ID).length > 6
            if (c_2.F() || PrefsUtils.readBooleanPref(Constants.IS_PREMIUM) || hasPremiumWidget) {
                return true
            }
        }
        return false
    }

    fun loadFortune(): ForecastData? {
        // With false, the cached data is used when allowed; if that yields null, the call with
        // true always takes the bundled asset branch.
        return loadFortuneData(false) ?: loadFortuneData(true)
    }

    fun typeOf(rawValue: String): FortuneType? {
        return FortuneType.values().firstOrNull { it.name == rawValue }
    }

    fun kindOf(rawValue: String): FortuneKind? {
        return FortuneKind.values().firstOrNull { it.raw == rawValue }
    }

    // キャッシュからfortuneを読み込み
    fun loadFortuneData(isBasePurchased: Boolean): ForecastData? {
        val canShow = canShowFortune(isBasePurchased)
        AppLog.logger.debug()
        if (!canShow) {
            val fileName = if (isJapanese()) "fortune_base_ja.json" else "fortune_base_en.json"
            // The asset is read before the try, so a missing asset throws to the caller instead of
            // returning null.
            val jsonString = b_2.appContext().assets.open(fileName).bufferedReader().use { it.readText() }

            return try {
                val json = JsonWrapper(ResponseUtils.toUtf8Stream(jsonString))
                Logger.trace()
                ForecastData(json)
            } catch (e: Exception) {
                AppLog.logger.debug()
                null
            }
        } else {
            val jsonString = b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
                ?.getString(Constants.FORTUNE_DATA, null) ?: ""
            val json = JsonWrapper(ResponseUtils.toUtf8Stream(jsonString))
            return ForecastData(json)
        }
    }

    fun fetchFortune(completion: ResultCallback, isDummy: Boolean = false) {
        if (!canShowFortune(false)) {
            completion.invoke(null)
            return
        }

        val base_key = Constants.FORTUNE_FETCH_DATE
        val prevDateJ = PrefsUtils.readDatePref(base_key)
        val minutesPastJ = prevDateJ?.let { CommonUtils.minutesSince(it) }

        // 前回の取得から10分以内なら取得しない
        if (!isDummy && prevDateJ != null && minutesPastJ != null && minutesPastJ < 10) {
            AppLog.logger.debug()
            completion.invoke(null)
            return
        }

        AppLog.logger.debug()
        val api_key = Constants.FORTUNE_REQUEST_DATE

        // 1分前のリクエストだと弾く
        val lastUpd = PrefsUtils.readDatePref(api_key)
        val minutesPast = lastUpd?.let { CommonUtils.minutesSince(it) }
        if (!isDummy && lastUpd != null && minutesPast != null && minutesPast <= 1) {
            Logger.trace()
            completion.invoke(null)
            return
        }

        val now = Date()
        // The request time is stamped before the request is sent, so even a failing request blocks
        // further requests for the next minute.
        PrefsUtils.writeDatePref(now, api_key)

        val requestTime = LongHolder(0)
        val sign = getSavedSign().raw
        val url = if (isJapanese()) {
            String.format("https://s.sample-host.example/api/list/fortune/%s_ja.json", sign)
        } else {
            String.format("https://s.sample-host.example/api/list/fortune/%s_en.json", sign)
        }
        requestTime.value = System.currentTimeMillis()

        Logger.trace()
        Logger.trace()

        val callback = ResponseHandler(0, completion)
        val requestQueue: NetworkQueue = QueueFactory.createQueue(b_2.appContext())
        Logger.trace()
        val successListener = SuccessCallback(16, requestTime, callback)
        val errorListener = ErrorCallback(callback, 10)
        // completion is not called directly on this path; it is passed to ResponseHandler, which
        // both listeners wrap.
        requestQueue.add(MapRequest(0, url, successListener, errorListener, 0))
    }

    /** The tap target stored under that name in a design's JSON; null for any other name. */
    fun value(raw: String): MoveApp? = MoveApp.values().firstOrNull { it.value == raw }

    fun isJapanese(): Boolean {
        return Locale.getDefault().language == "ja"
    }

    // 現在の星座を取得する
    fun getSavedSign(): SignInfo {
        val result =
            b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
                ?.getString(Constants.FORTUNE_SIGN, null) ?: ""
        // An unsaved or unknown sign falls back to aries, so the URL always contains a sign.
        return SignInfo.values().firstOrNull { it.raw == result } ?: SignInfo.aries
    }
}
