// Stand-in for a media player library internal (renamed package), which the registry does not serve under this name.
package media

/** The device's current network type, as the player's bandwidth meter sees it. */
class NetworkStateReporter {
    var networkType: Int = 0
        private set

    companion object {
        @JvmStatic
        fun updateNetworkType(reporter: NetworkStateReporter, networkType: Int) {
            reporter.networkType = networkType
        }
    }
}
