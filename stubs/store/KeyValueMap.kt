// Stand-in for Crashlytics' custom-keys map internals (renamed package), which the registry does not serve under this name.
package store

/** The custom keys of a session, key to value. */
class KeyValueMap {
    @JvmField val map: MutableMap<String, String> = HashMap()
}
