package app.bridge2

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One row of the local history table: the content key and what was done with it (set, clip, viewed). */
@Entity(tableName = "app_history")
data class EventRecord(
    @PrimaryKey val key: String,
    val type: String
)
