/*
 * Room database exposing one DAO accessor, with a shared instance kept in a volatile companion
 * field.
 */
package com.sytenia.database

import androidx.room.RoomDatabase
import app.bridge2.CompositeCallback

abstract class AppDatabase : RoomDatabase() {
    abstract fun cacheDao(): CompositeCallback

    companion object {
        @Volatile
        var instance: AppDatabase? = null
    }
}
