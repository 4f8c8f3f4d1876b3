package app.json2

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** Collects the elements of one JSON object, key by key, for the encoders of [format]. */
class LayoutMetrics2(val format: Json) {
    val content: MutableMap<String, JsonElement> = LinkedHashMap()

    fun putElement(key: String, element: JsonElement) {
        content[key] = element
    }

    fun toJsonObject(): JsonObject = JsonObject(content)
}
