package jsonutil

import app.strings.JsonWrapper
import com.google.firebase.Timestamp
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The text form dates take in the JSON the entities parse (the same as app.widget4's). */
private const val DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX"

private fun toJsonValue(value: Any?): Any = when (value) {
    null -> JSONObject.NULL
    is String, is Number, is Boolean -> value
    is Date -> SimpleDateFormat(DATE_PATTERN, Locale.US).format(value)
    is Timestamp -> SimpleDateFormat(DATE_PATTERN, Locale.US).format(value.toDate())
    is Map<*, *> -> JSONObject().also { json ->
        for ((key, item) in value) {
            if (key is String) json.put(key, toJsonValue(item))
        }
    }
    is Iterable<*> -> JSONArray().also { array -> value.forEach { array.put(toJsonValue(it)) } }
    is Array<*> -> JSONArray().also { array -> value.forEach { array.put(toJsonValue(it)) } }
    else -> value.toString()
}

/** A stored document's fields as JSON text, for JsonWrapper to read. Dates become ISO text. */
fun Map<String, Any?>.toJsonStream(): ByteArrayInputStream =
    ByteArrayInputStream(toJsonValue(this).toString().toByteArray(Charsets.UTF_8))

fun JsonWrapper.toStringOrEmpty(): String = asString() ?: ""

fun JsonWrapper.toBooleanOrFalse(): Boolean = asBoolean() ?: false

fun JsonWrapper.toIntOrZero(): Int = asLong()?.toInt() ?: 0

fun JsonWrapper.toListOrEmpty(): List<JsonWrapper> = asList() ?: emptyList()

fun JsonWrapper.toMapOrEmpty(): Map<String, JsonWrapper> = asMap() ?: emptyMap()

/** An ISO date text (as toJsonStream writes it) or epoch milliseconds; null otherwise. */
fun JsonWrapper.asDate(): Date? {
    val text = asString() ?: return null
    text.toLongOrNull()?.let { return Date(it) }
    return try {
        SimpleDateFormat(DATE_PATTERN, Locale.US).parse(text)
    } catch (e: Exception) {
        null
    }
}

fun JsonWrapper.toDoubleOrZero(): Double = asDouble() ?: 0.0

// The same reads in call form, as some entities write them.
@JvmName("toStringOrEmptyOf") fun toStringOrEmpty(node: JsonWrapper): String = node.toStringOrEmpty()
@JvmName("toIntOrZeroOf") fun toIntOrZero(node: JsonWrapper): Int = node.toIntOrZero()
@JvmName("toBooleanOrFalseOf") fun toBooleanOrFalse(node: JsonWrapper): Boolean = node.toBooleanOrFalse()
@JvmName("toJsonStreamOf") fun toJsonStream(data: Map<String, Any?>): ByteArrayInputStream = data.toJsonStream()
@JvmName("toListOrEmptyOf") fun toListOrEmpty(node: JsonWrapper): List<JsonWrapper> = node.toListOrEmpty()
@JvmName("toDoubleOrZeroOf") fun toDoubleOrZero(node: JsonWrapper): Double = node.toDoubleOrZero()

/** The value as a string-keyed map, or null when it is not a map. */
@Suppress("UNCHECKED_CAST")
fun Any?.asMapOrNull(): Map<String, Any>? = this as? Map<String, Any>

/** Runs [block] with both values when neither is null; null otherwise. */
inline fun <A : Any, B : Any, R> A?.ifBothNotNull(other: B?, block: (A, B) -> R): R? =
    if (this != null && other != null) block(this, other) else null

/** A stored document's fields, ready to read with JsonWrapper. */
fun fromMap(data: Map<String, Any?>): JsonWrapper = JsonWrapper(data.toJsonStream())

/** The icons listed under "contents", in the order of their numeric keys (ResponseUtils reads them). */
fun toIconEntities(node: JsonWrapper): MutableList<com.sytenia.entity.RecordIconEntity> =
    with(app.widget.util2.ResponseUtils.Companion) { node.toIconEntities() }

fun JsonWrapper.toFloatOrZero(): Float = asFloat() ?: 0f

/** A map read as JSON, to take its fields with node["key"]. */
fun Map<String, Any?>.toJsonWrapper(): JsonWrapper = fromMap(this)

/** Runs [block] with both values when neither is null; null otherwise. */
inline fun <A : Any, B : Any, R> safeLet(first: A?, second: B?, block: (A, B) -> R): R? =
    if (first != null && second != null) block(first, second) else null
