package app.prefs

import android.content.SharedPreferences
import app.utils.AppUtils

object PreferenceWriter {

    /** Stores [value] under [key] in [preferences]. */
    @JvmStatic
    fun putString(preferences: SharedPreferences, key: String?, value: String?) =
        AppUtils.saveStringPreference(preferences, key, value)
}
