package F9

import com.google.gson.Gson

/** The app's JSON codec (Gson): [e] reads a value of a class from JSON, [y] writes a value as JSON. */
class n_2 {
    private val gson = Gson()

    /** [json] read as an instance of [type]. */
    fun e(type: Class<*>, json: String?): Any? = gson.fromJson(json, type)

    /** [json] read as a value of the generic [type] (a TypeToken's type). */
    fun <T> g(json: String?, type: java.lang.reflect.Type): T = gson.fromJson(json, type)

    /** [value] written as JSON. */
    fun y(value: Any?): String = gson.toJson(value)
}
