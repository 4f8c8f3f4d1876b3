// Stand-in for Firebase Messaging's shared-preferences queue internals (renamed package), which the registry does not serve under this name.
package messaging

import android.content.SharedPreferences
import java.util.ArrayDeque

/** A queue of strings kept in [preferences] under [queueName], each entry ended by [separator]. */
class PreferencesQueue(
    @JvmField val preferences: SharedPreferences,
    @JvmField val queueName: String,
    @JvmField val separator: String,
) {
    @JvmField val queue = ArrayDeque<String>()
}
