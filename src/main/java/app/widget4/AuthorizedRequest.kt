/*
 * Builds the headers and body for a request: unless the wrapped request is public, the token kept
 * under "search_secure_key" in the "widgetclubapp" preferences goes into an Authorization header,
 * and the body is always the wrapped request's params.
 */
package app.widget4

import android.content.SharedPreferences
import android.support.v4.media.session.b_2
import app.network.ApiRequest
import app.dispatch5.MultiTaskHandler
import app.listeners.ConsentUpdateListener
import app.logging2.Logger2
import app.network.ApiStringRequest
import java.util.HashMap

/** Adds the stored Bearer token to every request that is not marked public. */
class AuthorizedRequest(
    private val apiRequest: ApiRequest,
    method: Int,
    url: String,
    listener: ConsentUpdateListener?,
    errorListener: MultiTaskHandler?,
) : ApiStringRequest(method, url, listener, errorListener) {

    override fun getHeaders(): Map<String, String> {
        val map = HashMap<String, String>()
        if (!apiRequest.isPublic) {
            val context = b_2.appContext()
            val sharedPreferences: SharedPreferences = context.getSharedPreferences("widgetclubapp", 0)
            // A missing token becomes an empty string, so the header is then sent as "Bearer "
            // with nothing after it.
            val token = sharedPreferences.getString("search_secure_key", null).orEmpty()
            map["Authorization"] = "Bearer $token"
            Logger2.relayFourth()
        }
        // A public request gets an empty map.
        return map
    }

    override fun getBody(): Map<String?, Any?> = apiRequest.params
}
