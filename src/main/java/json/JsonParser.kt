package json

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/** Reads JSON text into a tree of elements, with the given settings. */
class JsonParser(private val json: Json) {
    /** The text as a JSON element; throws when it is not JSON. */
    fun parse(text: String): JsonElement = json.parseToJsonElement(text)

    companion object {
        /** The parser with the default settings. */
        @JvmField
        val DEFAULT = JsonParser(Json)
    }
}
