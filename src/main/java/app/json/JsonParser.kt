package app.json

import com.google.gson.Gson
import com.google.gson.JsonElement
import java.lang.reflect.Type

/** JSON to and from objects, by Gson. */
class JsonParser {
    private val gson = Gson()

    fun toJson(value: Any?): String = gson.toJson(value)

    fun toJsonTree(value: Any?): JsonElement = gson.toJsonTree(value)

    fun fromJson(json: String, type: Type): Any? = gson.fromJson(json, type)

    /** The JSON read as that class (class first). */
    fun <T> fromJson(cls: Class<T>, json: String): T = gson.fromJson(json, cls)

    /** The JSON read as that class; throws when the text is not JSON of that form. */
    fun <T> parse(cls: Class<T>, json: String): T = gson.fromJson(json, cls)
}
