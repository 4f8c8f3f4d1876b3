// Stand-in for a media player library internal (renamed package), which the registry does not serve under this name.
package media

import android.telephony.TelephonyCallback
import android.telephony.TelephonyDisplayInfo
import playback.NetworkTypeReporter

/**
 * Reports 5G non-standalone (10) or 4G (5) from the display info; mode 0 reports to a
 * NetworkStateReporter, any other mode to a NetworkTypeReporter.
 */
class TelephonyCallbackAdapter(private val reporter: Any, private val mode: Int) :
    TelephonyCallback(), TelephonyCallback.DisplayInfoListener {
    override fun onDisplayInfoChanged(telephonyDisplayInfo: TelephonyDisplayInfo) {
        val override = telephonyDisplayInfo.overrideNetworkType
        val is5gNsa = override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA ||
            override == TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_ADVANCED
        val networkType = if (is5gNsa) 10 else 5
        if (mode == 0) {
            NetworkStateReporter.updateNetworkType(reporter as NetworkStateReporter, networkType)
        } else {
            NetworkTypeReporter.updateNetworkType(reporter as NetworkTypeReporter, networkType)
        }
    }
}
