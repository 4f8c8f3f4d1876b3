// Moved from src/main/java/app/callbacks2/CallbackDispatcher.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.callbacks2

// first commit lines 90-95
import http.HeaderBuilder
import http.HeaderValues
import http.ProtocolVersion
import http.StatusCode
import io.ktor.utils.io.ByteReadChannel
import java.io.BufferedInputStream

// first commit lines 97-99
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection

// first commit lines 154-162

    constructor(callContext: CallContext, request: RequestData, config: EngineConfig, requestTime: Timestamp) {
        // Branch 0 turns the HttpURLConnection passed to invoke into a ResponseData using the
        // captured call context, request and request time.
        this.branch = 0
        this.first = callContext
        this.second = request
        this.third = requestTime
    }

// first commit lines 241-307
            0 -> {
                val callContext = this.first as CallContext
                val request = this.second as RequestData
                val requestTime = this.third as Timestamp
                val urlConnection = obj as HttpURLConnection
                val responseCode = urlConnection.responseCode
                val responseMessage = urlConnection.responseMessage
                // The server's own reason phrase wins. Without one, the standard phrase is looked
                // up by code, and unknown codes get a generic phrase, so a status is always
                // produced.
                val statusCode =
                    if (responseMessage != null)
                        StatusCode(responseCode, responseMessage)
                    else
                        StatusCode.byValue[responseCode] ?: StatusCode(responseCode, "Unknown Status Code")

                // For these two statuses the body is the empty channel, and the connection's
                // streams are never opened.
                val body: ByteReadChannel = if (
                    listOf(StatusCode.emptyBodyStatus.value, StatusCode.otherEmptyBodyStatus.value)
                        .contains(responseCode)
                ) {
                    io.ktor.utils.io.s_2.b
                } else {
                    // HttpURLConnection throws IOException from inputStream for error statuses, so
                    // the body is read from errorStream instead. Either stream may be null. A
                    // stream that is already buffered is used as is; otherwise it is wrapped in an
                    // 8192-byte buffer.
                    val stream = try {
                        val current: InputStream? = urlConnection.inputStream
                        current?.let {
                            if (it is BufferedInputStream) it else BufferedInputStream(it, 8192)
                        }
                    } catch (e: IOException) {
                        val error: InputStream? = urlConnection.errorStream
                        error?.let {
                            if (it is BufferedInputStream) it else BufferedInputStream(it, 8192)
                        }
                    }

                    // No readable stream at all (null input and null error stream) also yields the
                    // empty channel rather than failing.
                    if (stream != null) {
                        val source = InputSource(stream)
                        SourceChannel(source, callContext)
                    } else {
                        io.ktor.utils.io.s_2.b
                    }
                }

                // Header names are lowercased so lookups ignore case. HttpURLConnection reports
                // the status line under a null key; it maps to "" and the blank filter drops it.
                // If two names differ only in case, mapKeys keeps the value of the last one.
                val headers = urlConnection.headerFields.mapKeys { (key, _) ->
                    key?.lowercase(Locale.getDefault()) ?: ""
                }.filterNot { StringChecks.isBlank(it.key) }

                val version = ProtocolVersion.DEFAULT
                val headerValues = HeaderValues(headers, 0)

                if (request.attributes.getOrNull(EngineAttributes.KEY) != null) {
                    throw ClassCastException()
                } else {
                    return ResponseData(statusCode, requestTime, headerValues, version, body, callContext)
                }
            }


// first commit lines 835-853
            17 -> {
                val service = this.first as F_2
                val mediationInfo = this.second as MediationInfo
                val appInfo = this.third as w_2
                val headers = obj as HeaderBuilder

                Build.VERSION.RELEASE
                com.bumptech.glide.c_2.g(headers, mediationInfo)
                val bundleId = appInfo.a
                // Adds the app bundle header. Bundle id "com.example.demo2" is sent as a fixed
                // different id; any other id is sent unchanged.
                headers.append(
                    "X-Moloco-App-Bundle",
                    if (bundleId == "com.example.demo2") "com.trickytribe.penetrator" else bundleId
                )

                return UnitValue.INSTANCE
            }

