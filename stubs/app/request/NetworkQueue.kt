// Stand-in for Volley's RequestQueue, which the registry does not serve: runs requests on the app's shared HTTP client.
package app.request

import android.os.Handler
import android.os.Looper
import common.ApiClient
import java.io.IOException
import o4.l
import okhttp3.FormBody
import okhttp3.Request
import p4.g_2

/** Sends each added request on a worker thread and hands its text or error to its listeners on the main thread. */
class NetworkQueue {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun add(request: g_2): g_2 {
        Thread {
            val outcome: Any = try {
                val builder = Request.Builder().url(ApiClient.resolve(request.url))
                request.f().forEach { (name, value) -> builder.header(name.toString(), value.toString()) }
                if (request.method == 1) {
                    val form = FormBody.Builder()
                    request.g()?.forEach { (name, value) -> form.add(name.toString(), value.toString()) }
                    builder.post(form.build())
                }
                ApiClient.http.newCall(builder.build()).execute().use { response ->
                    val body = response.body.string()
                    if (response.isSuccessful) body else l("HTTP ${response.code}", null, response.code)
                }
            } catch (e: IOException) {
                l(e.message, e)
            } catch (e: IllegalArgumentException) {
                l(e.message, e)
            }
            mainHandler.post {
                if (outcome is l) request.errorListener.b(outcome) else request.listener.a(outcome)
            }
        }.start()
        return request
    }
}
