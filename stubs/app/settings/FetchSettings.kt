// Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings and its builder, renamed package), which the registry does not serve.
package app.settings

/**
 * How long a fetch may take and how long fetched values stay fresh, in seconds; the library's
 * defaults are 60 s and 12 hours. Built as a builder (FetchSettings(1)) and copied into the
 * settings proper (FetchSettings()).
 */
class FetchSettings() {
    var fetchTimeout: Long = 60L
    var minimumFetchInterval: Long = 43200L

    constructor(kind: Int) : this()
}
