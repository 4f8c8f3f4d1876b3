// Stand-in for a media player library internal (renamed package), which the registry does not serve under this name.
package common

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import attributes.BatteryStatus
import app.dispatch4.TaggedWrapper

/** Reads the audio output's capabilities from an HDMI audio plug broadcast. */
object WidgetReceiverBridge {
    /** True when the broadcast says an HDMI audio output is plugged in. */
    fun resolve(context: Context, intent: Intent, attributes: BatteryStatus?, device: TaggedWrapper?): Any? =
        intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 1
}
