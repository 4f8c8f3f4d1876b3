// Stand-in for a media player library internal (renamed package), which the registry does not serve under this name.
package common

import attributes.BatteryStatus
import app.dispatch4.TaggedWrapper

/** Keeps the audio output's capabilities up to date from plug broadcasts. */
class AudioPlugReceiver(var batteryStatus: BatteryStatus?, var taggedWrapper: TaggedWrapper?) {
    /** The capabilities last read. */
    var capabilities: Any? = null
        private set

    fun onResult(result: Any?) {
        capabilities = result
    }
}
