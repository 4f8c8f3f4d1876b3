/*
 * Represents one node of a JSON tree: either a root holding a parsed JSONObject or JSONArray, or a
 * lazy reference to a parent's member by key or element by index. Scalar reads go through resolve,
 * which asks the parent for its object or array, resolving the parent's own chain first, and
 * applies a getter; absence, JSON null and conversion errors all become null. getJsonObject and
 * getJsonArray keep what they resolve for later reads. asList and asMap hand out child nodes, and
 * equals and toJsonString try value kinds in one fixed order.
 */
package app.strings

import logging.LoggerHolder
import java.io.ByteArrayInputStream
import java.io.IOException
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class JsonWrapper {
    constructor(inputStream: ByteArrayInputStream) {
        jsonObject = null
        jsonArray = null
        parent = null
        key = null
        index = null

        val xmlData = try { inputStream.readBytes() } catch (ex: IOException) {
            LoggerHolder.logger.debug()
            null
        } ?: byteArrayOf()

        val jsonString = String(xmlData, Charsets.UTF_8)

        try {
            jsonObject = JSONObject(jsonString)
            return
        } catch (ex: JSONException) {
            try {
                jsonArray = JSONArray(jsonString)
                return
            } catch (ex2: JSONException) {
                try {
                    // A bare scalar is neither an object nor an array, so it is wrapped in
                    // brackets: 42 becomes [42], and this node becomes element 0 of that
                    // one-element array. Text such as 1,2 gives two elements and leaves the node
                    // empty.
                    val arrayString = "[$jsonString]".toByteArray()
                    val xml = JsonWrapper(arrayString)
                    val array = xml.jsonArray
                    if (array != null && array.length() == 1) {
                        this.parent = xml
                        this.index = 0
                    }
                } catch (ex3: JSONException) {
                    LoggerHolder.logger.debug()
                }
            }
        }
    }

    /**
     * There is no bracket fallback here: text that is neither an object nor an array leaves all
     * fields null, so every read gives null.
     */
    constructor(bytes: ByteArray) {
        jsonObject = null
        jsonArray = null
        parent = null
        key = null
        index = null

        val jsonString = String(bytes, Charsets.UTF_8)

        try {
            jsonObject = JSONObject(jsonString)
            return
        } catch (ex: JSONException) {
            try {
                jsonArray = JSONArray(jsonString)
                return
            } catch (ex2: JSONException) {
                return
            }
        }
    }

    /**
     * The value is stored as text rather than parsed, as element 0 of a one-element array in a
     * hidden parent, so JsonWrapper("hi").asString() gives hi.
     */
    constructor(value: String) {
        jsonObject = null
        jsonArray = null
        parent = null
        key = null
        index = null

        val jsonArray = JSONArray()
        jsonArray.put(value)
        val xml = JsonWrapper()
        xml.jsonObject = null
        xml.parent = null
        xml.key = null
        xml.index = null
        xml.jsonArray = jsonArray

        this.parent = xml
        this.index = 0
    }

    constructor(parent: JsonWrapper, index: Int) {
        jsonObject = null
        jsonArray = null
        key = null
        this.index = null
        this.parent = parent
        this.index = index
    }

    constructor()

    /**
     * getJsonObject returns a set jsonObject without resolving, so this map wins over any parent
     * and key on the node.
     */
    fun setJsonData(jsonData: Map<*, *>) {
        jsonObject = JSONObject(jsonData as MutableMap<*, *>)
    }

    /**
     * jsonObject and jsonArray hold the parsed root or the container cached by the getters; once
     * set, the getters return it without asking the parent again.
     */
    @JvmField
    var jsonObject: JSONObject? = null
    @JvmField
    var jsonArray: JSONArray? = null
    /**
     * A child has parent plus key for an object member or index for an array element; resolve
     * checks key first.
     */
    @JvmField
    var parent: JsonWrapper? = null
    @JvmField
    var key: String? = null
    @JvmField
    var index: Int? = null

    /** The same as [getChild]: node["key"]. */
    operator fun get(name: String): JsonWrapper = getChild(name)

    /**
     * Nothing is looked up yet: a missing name only shows as null when read, and node["a"]["b"]
     * resolves top-down on its first read.
     */
    fun getChild(name: String): JsonWrapper {
        val xml = JsonWrapper()
        xml.jsonObject = null
        xml.jsonArray = null
        xml.index = null
        xml.parent = this
        xml.key = name
        return xml
    }

    fun asBoolean(): Boolean? {
        return resolve(
                { obj, key -> (obj as JSONObject).getBoolean(key as String) },
                { arr, index -> (arr as JSONArray).getBoolean(index as Int) },
        ) as Boolean?
    }

    fun asDouble(): Double? {
        return resolve(
                JsonAccessor(0),
                JsonAccessor(1),
        ) as Double?
    }

    fun asFloat(): Float? {
        return (resolve(
                JsonAccessor(2),
                JsonAccessor(3),
        ) as Double?)?.toFloat()
    }

    /**
     * Reads this node as list, map, boolean, fractional double, long and then string; the first
     * kind found is read from other too, and lists and maps compare their children with this same
     * method.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is JsonWrapper) {
            return false
        }

        val arr1 = this.asList()
        if (arr1 != null) {
            val arr2 = other.asList()
            if (arr2 != null) {
                return arr1 == arr2
            }
        } else {
            val xml1 = this.asMap()
            if (xml1 != null) {
                val xml2 = other.asMap()
                if (xml2 != null) {
                    return xml1 == xml2
                }
            } else {
                val num1 = this.asBoolean()
                if (num1 != null) {
                    val num2 = other.asBoolean()
                    if (num2 != null) {
                        return num1 == num2
                    }
                } else {
                    var num3 = this.asDouble()
                    // Only fractional values compare as doubles: 1.5 becomes 1.0 through toLong
                    // and is compared here, while 2.0 survives the round trip and is compared by
                    // asLong below.
                    if (num3 != null && (num3 != num3.toLong().toDouble())) {
                        val num4 = other.asDouble()
                        if (num4 != null) {
                            return num3 == num4
                        }
                    }

                    val num5 = this.asLong()
                    if (num5 != null) {
                        val num6 = other.asLong()
                        if (num6 != null) {
                            return num5 == num6
                        }
                    } else {
                        val str1 = this.asString()
                        // With no readable value here, the nodes are equal only when other has
                        // none either.
                        if (str1 == null) {
                            return other.toJsonString() == null
                        }

                        val str2 = other.asString()
                        if (str2 != null) {
                            return str1 == str2
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * For a root this is the parsed array; for a child the resolved member or element is cached,
     * so all asList children reuse one lookup.
     */
    fun getJsonArray(): JSONArray? {
        if (jsonArray == null) {
            jsonArray = resolve(
                    JsonAccessor(11),
                    JsonAccessor(12),
            ) as JSONArray?
        }
        return jsonArray
    }

    fun getJsonObject(): JSONObject? {
        if (jsonObject == null) {
            jsonObject = resolve(
                    JsonAccessor(5),
                    JsonAccessor(6),
            ) as JSONObject?
        }
        return jsonObject
    }

    /**
     * An empty array gives an empty list; only a non-array gives null.
     */
    fun asList(): ArrayList<JsonWrapper>? {
        val jsonArrayProxy = getJsonArray()
        val length = jsonArrayProxy?.length()

        if (length != null) {
            return arrayListOf<JsonWrapper>().also { arr ->
                for (i in 0 until length) {
                    arr.add(JsonWrapper(this, i))
                }
            }
        } else {
            return null
        }
    }

    fun asLong(): Long? {
        return resolve(
                JsonAccessor(7),
                JsonAccessor(8),
        ) as Long?
    }

    /**
     * A non-object falls back to its array, keyed by position as text: [x, y] gives {"0": x, "1":
     * y}; an empty array gives null, not an empty map.
     */
    fun asMap(): HashMap<String, JsonWrapper>? {
        val iterator = getJsonObject()?.keys()
        if (iterator != null) {
            val map = hashMapOf<String, JsonWrapper>()
            while (iterator.hasNext()) {
                val key = iterator.next() as String?
                map[key!!] = getChild(key)
            }

            return map
        } else
            return asList()?.takeIf { it.isNotEmpty() }?.withIndex()?.associateTo(hashMapOf()) { (index, value) ->
                    index.toString() to value
            }
    }

    // The names some callers read the same values under.
    fun string(): String? = asString()
    fun bool(): Boolean? = asBoolean()
    fun double(): Double? = asDouble()
    fun array(): ArrayList<JsonWrapper>? = asList()
    fun dictionary(): HashMap<String, JsonWrapper>? = asMap()

    /** A number value goes through [fromNumber], a text value through [fromText]; anything else is null. */
    fun <T> convertNumber(fromNumber: (Number) -> T, fromText: (String) -> T?): T? {
        // get returns the stored value unconverted, so numbers and strings are told apart; a
        // boolean, object or array gives null.
        val raw = resolve(
                { obj, key -> (obj as JSONObject).get(key as String) },
                { arr, index -> (arr as JSONArray).get(index as Int) },
        )
        return when (raw) {
            is Number -> fromNumber(raw)
            is String -> fromText(raw)
            else -> null
        }
    }

    fun asString(): String? {
        return resolve(
                { obj, key -> (obj as JSONObject).getString(key as String) },
                { arr, index -> ((arr as JSONArray).getString((index as Int))) },
        ) as String?
    }

    /**
     * name serves the object case and argument the array case. A node without a parent, such as a
     * root, gets null, as do a missing key, an index at or past the length, a JSON null and a
     * getter throwing JSONException.
     */
    fun resolve(name: (Any, Any) -> Any?, argument: (Any, Any) -> Any?): Any? {
        val parent = this.parent
        val index = this.index
        val key = this.key

        try {
            if (key != null) {
                parent?.getJsonObject()?.let { json: JSONObject ->
                    if (json.has(key) && !json.isNull(key)) {
                        return name(json, key)
                    }
                }

            } else if (index != null) {
                parent?.getJsonArray()?.let { json ->
                    if (index < json.length() && !json.isNull(index)) {
                        return argument(json, index)
                    }
                }
            }
        } catch (ex: JSONException) {  }
        return null
    }

    /**
     * Follows the kind order of equals: 2.0 is integral and prints as the long 2, 1.5 prints as
     * 1.5, and strings come back quoted by JSONObject.quote.
     */
    fun toJsonString(): String? {
        getJsonObject()?.let {
            return it.toString()
        }

        getJsonArray()?.let {
            return it.toString()
        }

        asBoolean()?.let {
            return it.toString()
        }

        asDouble()?.let { double ->
            if (double != double.toLong().toDouble()) {
                return double.toString()
            }
        }

        asLong()?.let {
            return it.toString()
        }

        asString()?.let {
            return JSONObject.quote(it)
        }

        return null
    }

    override fun toString(): String {
        return toJsonString() ?: ""
    }
}
