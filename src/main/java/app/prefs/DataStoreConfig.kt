/*
 * Immutable holder exposing a context, an optional file name, a SQLite open-helper callback and
 * encrypted and cached flags as plain Java fields.
 */
package app.prefs

import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback as c_2
import android.content.Context

class DataStoreConfig(
    @JvmField val context: Context,
    @JvmField val fileName: String?,
    @JvmField val callback: c_2,
    @JvmField val encrypted: Boolean,
    @JvmField val cached: Boolean
)
