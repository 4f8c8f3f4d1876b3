// Stand-in for a media player library internal (renamed package), which the registry does not serve under this name.
package playback

/** The device's current network type, as the player's bandwidth meter sees it. */
class NetworkTypeReporter {
    var networkType: Int = 0
        private set

    companion object {
        @JvmStatic
        fun updateNetworkType(reporter: NetworkTypeReporter, networkType: Int) {
            reporter.networkType = networkType
        }
    }
}
