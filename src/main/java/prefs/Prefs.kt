/*
 * Forwards each read, write, existence check and removal by key to PrefsUtils, adding nothing of
 * its own.
 */
package prefs

import app.prefs.PrefsUtils
import java.util.Date

/** Short access to the app's prefs file ("widgetclubapp"), through PrefsUtils. */
object Prefs {

    fun getString(key: String): String = PrefsUtils.readStringPref(key)
    fun getBoolean(key: String): Boolean = PrefsUtils.readBooleanPref(key)
    fun getInt(key: String): Int = PrefsUtils.readIntPref(key)
    fun getDate(key: String): Date? = PrefsUtils.readDatePref(key)
    fun contains(key: String): Boolean = PrefsUtils.hasPref(key)
    fun remove(key: String) = PrefsUtils.removePref(key)

    fun putBoolean(key: String, value: Boolean) = PrefsUtils.writeBooleanPref(key, value)
    /**
     * putInt and putString take the value before the key, the reverse of putBoolean.
     */
    fun putInt(value: Int, key: String) = PrefsUtils.writeIntPref(value, key)
    fun putString(value: String, key: String) = PrefsUtils.writeStringPref(value, key)
}
