/*
 * Handles the finished body of a fortune request (kind 0) or, for any other kind, a weather
 * request, saving results in preferences before reporting to the given callback. Both branches
 * stamp a requested-at date, call CodecCallbacks.relayFourth with an empty array, and then pass
 * the callback an Error on failure or null on success.
 */
package app.widget

import app.constants.Constants
import app.logging2.CodecCallbacks
import app.prefs.PrefsUtils
import app.strings.JsonWrapper
import app.widget.util2.ResponseUtils
import functions.BiResultCallback
import callbacks.ResultCallback
import java.util.Date

class ResponseHandler(private val kind: Int, private val callback: ResultCallback) :
    BiResultCallback {
    // The second argument is true when the request failed.
    override fun invoke(rawBody: Any?, rawFailed: Any?): Any? {
        val body = rawBody as String
        val failed = rawFailed as Boolean
        when (kind) {
            0 -> {
                // The requested-at date is written before the outcome is checked, so failed
                // attempts are recorded too.
                PrefsUtils.writeDatePref(Date(), Constants.FORTUNE_REQUESTED_AT)
                if (failed) {
                    CodecCallbacks.relayFourth(arrayOfNulls<Any>(0))
                    callback.invoke(Error())
                } else {
                    val json = JsonWrapper(ResponseUtils.parseJson(body))
                    ResponseUtils.asString(json.get("content"))
                    ResponseUtils.asInt(json.get("rank"))
                    val sign = ResponseUtils.asString(json.get("sign"))
                    ResponseUtils.asString(json.get("item"))
                    ResponseUtils.asInt(json.get("love"))
                    ResponseUtils.asInt(json.get("money"))
                    ResponseUtils.asInt(json.get("job"))
                    ResponseUtils.asInt(json.get("total"))
                    ResponseUtils.asString(json.get("color"))
                    // The body is saved only when its sign field is non-empty, while
                    // FORTUNE_LOADED_AT below is updated either way.
                    if (sign.isNotEmpty()) {
                        PrefsUtils.writeStringPref(body, Constants.FORTUNE_DATA)
                    }
                    PrefsUtils.writeDatePref(Date(), Constants.FORTUNE_LOADED_AT)
                    "[fortune][load] ok $body"
                    CodecCallbacks.relayFourth(arrayOfNulls<Any>(0))
                    callback.invoke(null)
                }
            }

            else -> {
                PrefsUtils.writeDatePref(Date(), Constants.WEATHER_REQUESTED_AT)
                if (failed) {
                    CodecCallbacks.relayFourth(arrayOfNulls<Any>(0))
                    callback.invoke(Error())
                } else {
                    PrefsUtils.writeDatePref(Date(), Constants.WEATHER_LOADED_AT)
                    // The weather body is stored exactly as received, without parsing.
                    PrefsUtils.writeStringPref(body, Constants.WEATHER_DATA)
                    "[weather][load] ok $body"
                    CodecCallbacks.relayFourth(arrayOfNulls<Any>(0))
                    callback.invoke(null)
                }
            }
        }
        return Unit
    }
}
