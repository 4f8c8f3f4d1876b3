/*
 * Stores reminders in a single SQLite table named Reminder inside the RemindMeDB database. Each
 * method opens the database, runs one query or update, maps the columns to Reminder fields by name
 * and closes both the cursor and the database before returning. The done flag is kept as the
 * integer 1 or 0, and times are INTEGER columns read back with getLong.
 */
package app.reminder

import android.annotation.SuppressLint

import app.logging2.CodecCallbacks

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * Raising the version number triggers onUpgrade, which drops the table and all reminders with it.
 */
class ReminderDbHelper(context: Context) : SQLiteOpenHelper(context, "RemindMeDB", null, 2) {

    @SuppressLint("Range")
    fun queryByDone(done: Boolean): ArrayList<Reminder> {
        val readableDatabase = readableDatabase
        val str = "SELECT * FROM Reminder WHERE done = ${if (done) 1 else 0} ORDER BY datetime"
        val rawQuery = readableDatabase.rawQuery(str, arrayOf())
        val arrayList = ArrayList<Reminder>()
        // An empty cursor makes moveToFirst false, so the loop is skipped and an empty list is
        // returned.
        if (rawQuery.moveToFirst()) {
            do {
                val reminder = Reminder().apply {
                    id = rawQuery.getLong(rawQuery.getColumnIndexOrThrow("id"))
                    title = rawQuery.getString(rawQuery.getColumnIndexOrThrow("title"))
                    description = rawQuery.getString(rawQuery.getColumnIndexOrThrow("description"))
                    dateTime = rawQuery.getLong(rawQuery.getColumnIndexOrThrow("datetime"))
                    this.done = rawQuery.getInt(rawQuery.getColumnIndexOrThrow("done")) == 1
                    createdTime = rawQuery.getLong(rawQuery.getColumnIndexOrThrow("createdTime"))
                    modifiedTime = rawQuery.getLong(rawQuery.getColumnIndexOrThrow("modifiedTime"))
                }
                arrayList.add(reminder)
            } while (rawQuery.moveToNext())
        }

        CodecCallbacks.relayFourth(*arrayOfNulls(0))

        rawQuery.close()
        readableDatabase.close()
        return arrayList
    }


    /**
     * When no row has this id, a new default Reminder is returned instead of null.
     */
    fun findById(id: Long): Reminder {
        @SuppressLint("Range") 
        val readableDatabase = readableDatabase
        val rawQuery = readableDatabase.rawQuery("SELECT * FROM Reminder WHERE id = $id", null)
        if (rawQuery.moveToFirst()) {
            val reminder = Reminder().apply {
                this.id = rawQuery.getLong(rawQuery.getColumnIndexOrThrow("id"))
                this.title = rawQuery.getString(rawQuery.getColumnIndexOrThrow("title"))
                this.description = rawQuery.getString(rawQuery.getColumnIndexOrThrow("description"))
                this.dateTime = rawQuery.getLong(rawQuery.getColumnIndexOrThrow("datetime"))
                this.done = rawQuery.getInt(rawQuery.getColumnIndexOrThrow("done")) == 1
                this.createdTime = rawQuery.getLong(rawQuery.getColumnIndexOrThrow("createdTime"))
                this.modifiedTime = rawQuery.getLong(rawQuery.getColumnIndexOrThrow("modifiedTime"))
            }
            rawQuery.close()
            readableDatabase.close()
            return reminder
        }
        rawQuery.close()
        readableDatabase.close()
        return Reminder()
    }

    /**
     * Only updates the row whose id matches, and inserts nothing, so a reminder that was never
     * stored stays absent; modifiedTime is set to the current time whatever the reminder held.
     */
    fun saveReminder(reminder: Reminder) {
        val writableDatabase = writableDatabase
        val contentValues = ContentValues().apply {
            put("id", reminder.id)
            put("title", reminder.title)
            put("description", reminder.description)
            put("datetime", reminder.dateTime)
            put("done", reminder.done)
            put("createdTime", reminder.createdTime)
            put("modifiedTime", System.currentTimeMillis())
            // This second put replaces the boolean above with 1 or 0, the form queryByDone
            // compares against.
            put("done", if (reminder.done) 1 else 0)
        }
        writableDatabase.update("Reminder", contentValues,
            com.mbridge.msdk.video.signal.communication.b_2.withPrefix(reminder.id, "id="), null)
        writableDatabase.close()
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // The id autoincrements, and done defaults to 0 when a row is inserted without it.
        db?.execSQL("CREATE TABLE Reminder (id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,description TEXT,datetime INTEGER,done INTEGER DEFAULT 0,createdTime INTEGER,modifiedTime INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Dropping on every version change discards the existing rows instead of migrating them.
        db?.execSQL("DROP TABLE IF EXISTS Reminder")
        onCreate(db)
    }
}
