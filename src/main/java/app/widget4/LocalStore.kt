/*
 * Holds the DAO of a shared Room database and offers background event writes plus a setting
 * lookup. The database is built on first access, or reused from AppDatabase.instance when that is
 * already set.
 */
package app.widget4

import androidx.room.Room
import com.sytenia.database.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LoggerHolder

object LocalStore {
    val dao = run {
        var database = AppDatabase.instance
        if (database == null) {
            // create the shared database on first use
            synchronized(AppDatabase) {
                database = Room.databaseBuilder(
                    android.support.v4.media.session.b_2.appContext(),
                    AppDatabase::class.java,
                    "sytenia_database"
                ).build()
                AppDatabase.instance = database
            }
        }
        // Non-null here because either the existing instance or the one just built was assigned.
        database!!.cacheDao()
    }

    fun storeSetting(code: String){
        CoroutineScope(Dispatchers.IO).launch {
            setEventJob("set_$code")
        }
    }

    fun recordViewed(key: String){
        CoroutineScope(Dispatchers.IO).launch {
            viewedEventJob(key)
        }
    }

    /**
     * Any exception from the DAO is logged and reported as false, so callers can't tell a missing
     * setting from a failed query.
     */
    suspend fun hasSetting(setting: String): Boolean {
        return try {
            dao.exists(setting)
        }catch (e: Exception){
            e.toString()
            LoggerHolder.logger.warn()
            false
        }
    }
}
