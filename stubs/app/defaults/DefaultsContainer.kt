// Stand-in for Firebase Remote Config's config container (renamed package), which the registry does not serve.
package app.defaults

import org.json.JSONObject

/** One set of config values by key, as JSON: the in-app defaults, or a fetched or activated config. */
class DefaultsContainer(val configsJson: JSONObject) {

    /** The value of [key], or null when this set has none. */
    fun getString(key: String): String? = if (configsJson.has(key)) configsJson.optString(key) else null

    class Builder {
        var configsJson: JSONObject = JSONObject()

        fun build(): DefaultsContainer = DefaultsContainer(configsJson)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
