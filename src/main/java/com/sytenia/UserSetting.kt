package com.sytenia

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** Settings kept as JSON text in the "widgetclubapp" prefs. */
object UserSetting {
    /** The list stored as JSON under [key], or null when there is none or it can't be read. */
    inline fun <reified T> getList(key: String): List<T>? {
        val prefs = MyApp.instance.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
        val json = prefs.getString(key, null) ?: return null
        return try {
            Gson().fromJson<List<T>>(json, TypeToken.getParameterized(List::class.java, T::class.java).type)
        } catch (e: Exception) {
            null
        }
    }
}
