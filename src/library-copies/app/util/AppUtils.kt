// Moved from src/main/java/app/util/AppUtils.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.util

// first commit lines 9-11
import app.executor.ImmediateExecutor
import app.http.BufferedResponse
import app.http.StreamingResponse

// first commit lines 13-14
import app.log.RequestLog
import app.reflect.SuppressedMethodHolder

// first commit lines 18-19
import app.state.StoreKey
import app.state.ValueStore

// first commit lines 24-28
import java.io.PrintWriter
import java.io.StringWriter
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat

// first commit lines 30-31
import java.util.Locale
import java.util.TimeZone

// first commit lines 39-116

    @JvmStatic
    fun Throwable.addSuppressedSafely(exception: Throwable) {
        // Throwable.addSuppressed throws IllegalArgumentException when given itself, so
        // self-suppression is skipped.
        if (this !== exception) {
            // Below API 19 the suppressed exception is added through reflection
            val suppressed = SdkVersionHolder.sdkVersion
            // A null SDK version takes the direct addSuppressed path. Below 19 the reflective
            // method is used, and if it is null nothing is recorded.
            if (suppressed != null && suppressed.toInt() < 19) {
                val addSuppressed = SuppressedMethodHolder.addSuppressedMethod
                addSuppressed?.invoke(this, exception)
            } else {
                addSuppressed(exception)
            }
        }
    }

    @JvmStatic
    fun ValueStore.getValue(key: StoreKey): Any? {
        return valueMap[key]
    }

    @JvmStatic
    fun parseCharset(headers: Map<String, String>?): String {
        if (headers != null) {
            val contentType = headers["Content-Type"]
            if (contentType != null) {
                // The first segment is the media type, so the search starts at index 1. For
                // example, "text/html; charset=UTF-8" yields "UTF-8".
                val params = contentType.split(";").dropLastWhile { it.isEmpty() }
                for (i in 1 until params.size) {
                    // Only an exact two-part, lower-case "charset=value" matches. "charset="
                    // splits to one part and is skipped.
                    val pair = params[i].trim { it <= ' ' }.split("=").dropLastWhile { it.isEmpty() }
                    if (pair.size == 2 && pair[0] == "charset") {
                        return pair[1]
                    }
                }
            }
        }
        // Used when headers, Content-Type or a charset parameter is missing.
        return "ISO-8859-1"
    }
    /**
     * Returns the time from a http date or 0 if unable to parse the date.
     */
    @JvmStatic
    fun parseHttpDate(dateStr: String?): Long {
        return try {
            // A new formatter is built on each call because SimpleDateFormat is not thread-safe.
            // For example, "Sun, 06 Nov 1994 08:49:37 GMT" gives 784111777000.
            val format: DateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
            format.timeZone = TimeZone.getTimeZone("GMT")
            format.parse(dateStr)!!.time
        } catch (e: ParseException) {
            // "0" and "-1" are logged at debug level only; every other unparsable value is logged
            // as an error with the exception.
            if (dateStr == "0" || dateStr == "-1") {
                RequestLog.debug(
                    "Unable to parse dateStr: %s, falling back to 0",
                    dateStr
                )
            } else {
                Log.e(
                    "Volley",
                    RequestLog.buildMessage(
                        "Unable to parse dateStr: %s, falling back to 0",
                        dateStr
                    ),
                    e
                )
            }
            // The result is also 0 for the epoch itself, so callers cannot tell a failure from it.
            0L
        }
    }

// first commit lines 254-273

    @JvmStatic
    suspend fun readResponseBody(response: StreamingResponse): BufferedResponse {
        // The whole body is read into memory before the buffered response is built.
        val packet = response.body().channel().readRemaining()
        return BufferedResponse(
            response.status, response.headers(), response.body(), packet.readByteArray()
        )
    }


    @JvmStatic
    fun Throwable.stackTraceToString(): String {
        val output = StringWriter()
        val printWriter = PrintWriter(output)
        // Flushing pushes buffered writer output into the StringWriter before it is read.
        printStackTrace(printWriter)
        printWriter.flush()
        return output.toString()
    }
