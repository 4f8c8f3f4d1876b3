package json

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

/** Casts of parsed JSON elements. */
object JsonElements {
    /** The element as an object; throws when it is not one. */
    @JvmStatic
    fun asJsonObject(element: JsonElement): JsonObject = element.jsonObject
}
