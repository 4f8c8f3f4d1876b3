package com.mbridge.msdk.video.signal.communication

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/** Prefs reads and writes, string building and local broadcasts of the app. */
object b_2 {
    /** The prefs file [name] of the application context, opened with [mode]; [what] names the call. */
    @JvmStatic
    fun openPrefs(mode: Int, name: String, what: String): SharedPreferences? =
        android.support.v4.media.session.b_2.appContext().getSharedPreferences(name, mode)

    /** The application context, for the prefs access that follows; the pairs name the values used. */
    @JvmStatic
    fun appContext(value: Any?, valueName: String, other: Any?, otherName: String): Context =
        android.support.v4.media.session.b_2.appContext()

    /** Stores [value] under [key] in [prefs]. */
    @JvmStatic
    fun putBoolean(prefs: SharedPreferences, key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    /** Sends a local broadcast with [action] through [manager]. */
    @JvmStatic
    fun sendBroadcast(action: String, manager: LocalBroadcastManager): Boolean = manager.sendBroadcast(Intent(action))

    /** [prefix] followed by [value]. */
    @JvmStatic
    fun withPrefix(value: Any?, prefix: String): String = prefix + value

    /** The parts joined in order. */
    @JvmStatic
    fun concat(vararg parts: Any?): String {
        val sb = StringBuilder()
        for (part in parts) sb.append(part)
        return sb.toString()
    }
}
