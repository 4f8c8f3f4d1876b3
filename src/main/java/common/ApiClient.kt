package common

import android.support.v4.media.session.b_2
import app.network.ApiRequest
import app.widget4.ApiEndpoint
import app.widget4.awaitResult
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient

/**
 * The HTTP client the app's requests share, and where their addresses point. The setting
 * "api_base_url" (a system property, else the pref of that name in "widgetclubapp") sends every
 * request, API path or full list address, to that server instead, keeping path and query.
 */
object ApiClient {
    const val BASE_URL_KEY = "api_base_url"

    /** The API host for requests given by path. */
    const val DEFAULT_BASE_URL = "https://api.example"

    val http: OkHttpClient by lazy { OkHttpClient() }

    fun baseUrlOverride(): String? =
        System.getProperty(BASE_URL_KEY)
            ?: b_2.appContext().getSharedPreferences("widgetclubapp", 0).getString(BASE_URL_KEY, null)

    /** A path ("/search/...") goes under the base address; a full address keeps its own host unless overridden. */
    fun resolve(pathOrUrl: String): HttpUrl {
        val override = baseUrlOverride()?.trimEnd('/')
        if (!pathOrUrl.startsWith("http://") && !pathOrUrl.startsWith("https://")) {
            return ((override ?: DEFAULT_BASE_URL) + "/" + pathOrUrl.trimStart('/')).toHttpUrl()
        }
        val original = pathOrUrl.toHttpUrl()
        if (override == null) return original
        val base = override.toHttpUrl()
        return original.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
    }

    fun pathOf(endpoint: ApiEndpoint): String = endpoint.path

    fun urlFor(endpoint: ApiEndpoint): String = DEFAULT_BASE_URL + endpoint.path

    /** The response body as a String, or the Throwable the request failed with. */
    suspend fun fetch(request: ApiRequest): Any? = request.awaitResult()
}
