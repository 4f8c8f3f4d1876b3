/*
 * Builds analytics events from app-wide user and device values, turns each into a GET address
 * whose last path segment is the event's name and whose query string holds the parameters, then
 * sends it on a background IO coroutine and logs success or failure.
 */
package app.widget4

import android.os.Build
import app.logging.LogProvider
import com.sytenia.MyApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

object EventTracker {

    /**
     * sendAddFavoriteEvent below builds the same four-entry map and differs only in the event it
     * passes.
     */
    fun sendAddCollectionEvent(
        itemId: String, itemUid: String, itemType: String
    ) {
        val params = mapOf(
            "uid" to MyApp.userId,
            "item_uid" to itemUid,
            "item_id" to itemId,
            "item_type" to itemType
        )
        sendEvent(HostFragment.add_collection, params)
    }

    fun sendAddFavoriteEvent(
        itemId: String, itemUid: String, itemType: String
    ) {
        val params = mapOf(
            "uid" to MyApp.userId,
            "item_uid" to itemUid,
            "item_id" to itemId,
            "item_type" to itemType
        )
        sendEvent(HostFragment.add_favorite, params)
    }

    fun sendLaunchEvent() {
        val params = mapOf(
            "uid" to MyApp.userId,
            "fcm_token" to MyApp.fcmToken,
            "lang" to MyApp.language.name,
            "country" to MyApp.countryCode,
            "timezone" to MyApp.timeZoneId,
            "platform" to "android",
            "device" to "android",
            "os_version" to Build.VERSION.RELEASE,
            "app_version" to "3.14.26"
        )
        sendEvent(HostFragment.launch, params)
    }

    fun sendEvent(event: HostFragment, parameters: Map<String, String?>) {
		var params = parameters.toMutableMap()
		// This is set after the caller's map is copied, so it overrides any "mode" the caller
		// passed while leaving the caller's map unchanged.
		params["mode"] = "live"

		val urlString = "https://tracker.example/" + event.name
		// If OkHttp cannot parse the address, the call ends silently and nothing is logged or
		// sent.
		val url = urlString.toHttpUrlOrNull() ?: return
		val urlBuilder = url.newBuilder()
		// The builder percent-encodes each entry, in the map's iteration order, so "mode" comes
		// last.
		for ((key, value) in params) {
			urlBuilder.addQueryParameter(key, value)
		}
		val finalUrl = urlBuilder.build().toString()

		val client = OkHttpClient()
		val tag = "[app-event][$finalUrl]"

		LogProvider.debug()

		// sendEvent returns at once, and the request runs later on the IO dispatcher, so no result
		// or error reaches the caller.
		CoroutineScope(Dispatchers.IO).launch {
			try {
				val request = Request.Builder().url(finalUrl).build()
				// use closes the response after logging; the status code is not checked, and only
				// thrown exceptions reach the error log.
				client.newCall(request).execute().use { LogProvider.debug(tag) }
			} catch (e: Exception) {
				LogProvider.error(tag)
			}
		}
    }
}
