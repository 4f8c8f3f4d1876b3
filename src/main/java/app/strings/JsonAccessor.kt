// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.strings

import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads one typed value out of an org.json container, with kind choosing the getter: 0 and 2 read
 * a double from a JSONObject, 1 and 3 from a JSONArray, 4 a string from a JSONArray, and 5 to 12
 * pair object then array for nested object, long, int and nested array.
 */
class JsonAccessor(private val kind: Int) : (Any, Any) -> Any? {
    /**
     * target and key must suit the kind (JSONObject with a String key, JSONArray with an Int
     * index) or the cast throws; a value the getter can't convert throws JSONException. Any other
     * kind gives null.
     */
    override fun invoke(target: Any, key: Any): Any? = when (kind) {
        0 -> (target as JSONObject).getDouble(key as String)
        1 -> (target as JSONArray).getDouble(key as Int)
        2 -> (target as JSONObject).getDouble(key as String)
        3 -> (target as JSONArray).getDouble(key as Int)
        4 -> (target as JSONArray).getString(key as Int)
        5 -> (target as JSONObject).getJSONObject(key as String)
        6 -> (target as JSONArray).getJSONObject(key as Int)
        7 -> (target as JSONObject).getLong(key as String)
        8 -> (target as JSONArray).getLong(key as Int)
        9 -> (target as JSONObject).getInt(key as String)
        10 -> (target as JSONArray).getInt(key as Int)
        11 -> (target as JSONObject).getJSONArray(key as String)
        12 -> (target as JSONArray).getJSONArray(key as Int)
        else -> null
    }

    /** Typed reads of a JsonWrapper node; a missing or mistyped value gives the type's empty value. */
    companion object {
        /**
         * Only encodes the text as UTF-8; parsing happens when the bytes reach a JsonWrapper
         * constructor.
         */
        @JvmStatic fun parse(jsonString: String): ByteArray = jsonString.toByteArray(Charsets.UTF_8)
        @JvmStatic fun fromMap(map: Map<*, *>): JsonWrapper = JsonWrapper().apply { setJsonData(map) }
        @JvmStatic fun stringValue(node: JsonWrapper): String = node.asString() ?: ""
        @JvmStatic fun boolValue(node: JsonWrapper): Boolean = node.asBoolean() ?: false
        /**
         * Truncates toward zero through the double: 2.9 gives 2, -2.9 gives -2.
         */
        @JvmStatic fun intValue(node: JsonWrapper): Int = node.asDouble()?.toInt() ?: 0
        @JvmStatic fun floatValue(node: JsonWrapper): Float = node.asFloat() ?: 0f
        @JvmStatic fun doubleValue(node: JsonWrapper): Double = node.asDouble() ?: 0.0
        @JvmStatic fun arrayValue(node: JsonWrapper): List<JsonWrapper> = node.asList() ?: arrayListOf()
        @JvmStatic fun dictionaryValue(node: JsonWrapper): Map<String, JsonWrapper> = node.asMap() ?: hashMapOf()
    }
}
