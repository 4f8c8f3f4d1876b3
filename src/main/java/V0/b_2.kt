package V0

import android.content.SharedPreferences

/** Prefs writes of the app. */
object b_2 {
    /** Stores [value] under [key] in [prefs]. */
    @JvmStatic
    fun w(prefs: SharedPreferences, key: String, value: String?) {
        prefs.edit().putString(key, value).apply()
    }
}
