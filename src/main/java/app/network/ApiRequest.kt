package app.network

import android.os.Handler
import android.os.Looper
import android.support.v4.media.session.b_2
import common.ApiClient
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

/**
 * One GET to the app's HTTP API, sent with OkHttp. [url] is a full address (a list file) and wins
 * when given; otherwise [path] is taken under the API base address. The params go out as query
 * parameters. Requests by path carry the saved search key as a Bearer token; list files are public.
 * [kind] is the caller's tag for the request and does not change how it is sent.
 */
class ApiRequest(
    private val path: String?,
    params: Map<out String?, Any?>?,
    private val url: String? = null,
    kind: Int = 0,
) {
    val params: Map<String?, Any?> = HashMap(params ?: emptyMap())

    val isPublic: Boolean = url != null

    /** Body and error reach the listener on OkHttp's thread: the body String, or the Throwable. */
    fun addOnCompleteListener(listener: (Any?) -> Unit) {
        enqueue { body, error -> listener(error ?: body) }
    }

    /** The answer on the main thread. */
    fun a(callback: RequestCallback) {
        enqueue { body, error ->
            mainHandler.post { if (error == null) callback.onSuccess(body) else callback.onFailure(error) }
        }
    }

    /** The body (or the error message) and whether the request failed, on the main thread. */
    fun send(callback: (String, Boolean) -> Unit) {
        enqueue { body, error ->
            mainHandler.post { callback(body ?: error?.message.orEmpty(), error != null) }
        }
    }

    fun execute(callback: (String, Boolean) -> Any?) = send { data, failed -> callback(data, failed) }

    private fun enqueue(done: (String?, Throwable?) -> Unit) {
        val request = try {
            val httpUrl = ApiClient.resolve(url ?: path.orEmpty()).newBuilder()
            for ((key, value) in params) {
                if (key != null && value != null) httpUrl.addQueryParameter(key, value.toString())
            }
            val builder = Request.Builder().url(httpUrl.build())
            if (!isPublic) {
                // A missing key gives an empty token, and the header is still sent.
                val token = b_2.appContext().getSharedPreferences("widgetclubapp", 0).getString("search_secure_key", null).orEmpty()
                builder.header("Authorization", "Bearer $token")
            }
            builder.build()
        } catch (e: Exception) {
            done(null, e)
            return
        }
        ApiClient.http.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = done(null, e)

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    val body = try { it.body.string() } catch (e: IOException) { return done(null, e) }
                    if (it.isSuccessful) done(body, null) else done(null, IOException("HTTP ${it.code} ${request.url}"))
                }
            }
        })
    }

    private companion object {
        val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    }
}
