/*
 * Reads typed values out of kotlinx JSON elements by handing each call to app.widget4's extension
 * helpers; the object holds no state, so its methods can be called in any order.
 */
package jsonutil

import app.widget4.getJsonBoolean
import app.widget4.getJsonDate
import app.widget4.getJsonInt
import app.widget4.getJsonPrimitiveContent
import app.widget4.mapToJsonObject
import app.widget4.toJsonObjectOrEmpty
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import java.util.Date

/** Reads fields of a document converted to a JsonObject; hands on to app.widget4's JSON helpers. */
object JsonHelper {

    fun toJsonObject(data: Map<*, *>): JsonObject = data.mapToJsonObject()

    fun getString(element: JsonElement?): String = element.getJsonPrimitiveContent()

    fun getInt(element: JsonElement?): Int = element.getJsonInt()

    fun getBoolean(element: JsonElement?): Boolean = element.getJsonBoolean()

    fun getMap(element: JsonElement?): Map<String, JsonElement> = element.toJsonObjectOrEmpty()

    /**
     * Only getDate takes a non-null element; the other getters accept null and leave it to the
     * helper they call.
     */
    fun getDate(element: JsonElement): Date? = element.getJsonDate()
}
