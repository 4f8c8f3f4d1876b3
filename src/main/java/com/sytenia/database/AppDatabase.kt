package com.sytenia.database

import g3.A_2
import app.bridge2.CompositeCallback

abstract class AppDatabase : A_2() {
    abstract fun cacheDao(): CompositeCallback

    companion object {
        /**
         * Volatile so a value written by one thread is visible to others reading it.
         */
        @Volatile
        private var instance: AppDatabase? = null
    }
}
