/*
 * Reads and writes typed values in the private "widgetclubapp" SharedPreferences file, and also
 * holds a few separate helpers: a single-worker executor factory, a Preferences DataStore builder,
 * copying a live-photo video and its URL into app-private files, and reading a serializable theme
 * from a Bundle. Every preference method fetches that file again from b_2.appContext(), so no
 * state is cached between calls. Reads fall back to a default when the key is missing. The writes
 * done here through edit use commit, so they reach disk before returning. Dates are stored as
 * epoch milliseconds, so writeDatePref and readDatePref work as a pair.
 */
package app.prefs

import F9.n_2
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.content.edit
import androidx.core.os.BundleCompat
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import app.actions.ActionHandler
import app.ui.WidgetUtils
import com.google.android.gms.common.util.concurrent.NamedThreadFactory
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.util.Date
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope

object PrefsUtils {

    /**
     * Returns false both when the key is absent and when getSharedPreferences yields null; use
     * hasPref to tell an absent key from a stored false.
     */
    @JvmStatic
    fun readBooleanPref(forKey: String): Boolean {
        val sharedPrefs = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE) ?: return false
        return sharedPrefs.getBoolean(forKey, false)
    }

    /**
     * Only null prefs give null; an absent key returns 0.0f, so a stored zero and a missing key
     * look the same without hasPref.
     */
    @JvmStatic
    fun readFloatPref(forKey: String): Float? {
        val sharedPrefs = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE) ?: return null
        return sharedPrefs.getFloat(forKey, 0.0f)
    }

    @JvmStatic
    fun readDatePref(forKey: String): Date? {
        val sharedPrefs = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
        // An absent key and null prefs both become 0, which the next line maps to null.
        var milliseconds: Long? = sharedPrefs?.getLong(forKey, 0) ?: 0
        // Only positive values count as set: 0 or a negative value gives null, while 5000 is
        // passed on to longToDate.
        milliseconds = if (milliseconds!! > 0) milliseconds else null
        return if (milliseconds != null) WidgetUtils.longToDate(milliseconds) else null
    }

    @JvmStatic
    fun readStringPref(forKey: String): String {
        val sharedPrefs = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
        // An absent key reads as null here and becomes the empty string, so the result is never
        // null.
        var stringValue: String? = sharedPrefs?.getString(forKey, null)
        stringValue = stringValue ?: ""
        return stringValue
    }

    @JvmStatic
    fun hasPref(forKey: String): Boolean {
        // Returns false when prefs are unavailable; otherwise true for any stored value, including
        // zero, false or an empty string.
        val sharedPrefs = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE) ?: return false
        return sharedPrefs.contains(forKey)
    }


    @JvmStatic
    fun readIntPref(forKey: String): Int {
        val sharedPrefs = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE) ?: return 0
        return sharedPrefs.getInt(forKey, 0)
    }

    @JvmStatic
    fun removePref(forKey: String) {
        val sharedPrefs = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE) ?: return
        // commit = true writes synchronously on the calling thread, so the removal is on disk when
        // this returns.
        sharedPrefs.edit(commit = true, action = { remove(forKey) })
    }

    @JvmStatic
    fun writeIntPref(value: Int, forKey: String) {
        val sharedPrefs = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE) ?: return
        // Synchronous commit like removePref; the commit's success flag is not checked.
        sharedPrefs.edit(commit = true) {
            putInt(forKey, value)
        }
    }

    @JvmStatic
    fun writeStringPref(value: String, forKey: String) {
        // The write is handed to V0.b_2.w with the prefs, key and value; if prefs are null nothing
        // is written.
        android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)?.apply { V0.b_2.w(this, forKey, value) }
    }

    @JvmStatic
    fun writeMapPref(forKey: String, value: Map<String, Any?>) {
        // The map is first converted by n_2().y, and the result goes to the same V0.b_2.w call
        // that writeStringPref uses.
        android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)?.apply { V0.b_2.w(this, forKey, n_2().y(value)) }
    }

    @JvmStatic
    fun writeBooleanPref(forKey: String, value: Boolean) {
        // Unlike the int and date writers, the boolean write is passed to an external putBoolean
        // helper instead of an edit block here.
        android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)?.apply { com.mbridge.msdk.video.signal.communication.b_2.putBoolean(this, forKey, value) }
    }

    @JvmStatic
    fun writeDatePref(value: Date, forKey: String) {
        // Stored as epoch milliseconds; a Date at or before the epoch gives a value that
        // readDatePref treats as unset and returns as null.
        val timestamp = value.time
        val sharedPrefs = android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE) ?: return
        sharedPrefs.edit(commit = true) {
            putLong(forKey, timestamp)
        }
    }

    @JvmStatic
    fun createIidExecutor(): ThreadPoolExecutor {
        // With zero core threads and an unbounded queue, tasks wait in the queue and at most one
        // worker runs them one at a time in submission order; that worker exits after 30 idle
        // seconds.
        return ThreadPoolExecutor(
            0 /* core pool size */,
            1 /* max pool size */,
            30L /* keep alive time */,
            TimeUnit.SECONDS,
            LinkedBlockingQueue(),
            NamedThreadFactory("firebase-iid-executor")
        )
    }

    @JvmStatic
    fun createDataStore(
        handler: ReplaceFileCorruptionHandler<Preferences>?,
        migrations: List<DataMigration<Preferences>>,
        scope: CoroutineScope,
        produceFile: () -> File
    ): DataStore<Preferences> {
        // Direct pass-through: a null handler means no corruption replacement, migrations run
        // before data is first served, and produceFile must give a file with the preferences_pb
        // extension or DataStore fails when it resolves the file.
        return PreferenceDataStoreFactory.create(handler, migrations, scope, produceFile)
    }

    @JvmStatic
    public fun copyLivePhotoVideo(activity: Context, videoUri: Uri): Boolean {
        // A null stream from the content resolver skips straight to returning false.
        activity.contentResolver.openInputStream(videoUri)?.let { inputStream ->
            try {
                // MODE_PRIVATE truncates any earlier copy, so each call replaces the previous
                // video.
                activity.openFileOutput("live_photo_name.mp4", Context.MODE_PRIVATE).use { outStream ->
                    inputStream.copyTo(outStream)
                }
                val newOutputFile = File(activity.filesDir, "live_photo_name.mp4")
                // Success needs a non-empty file, so an empty source returns false even though the
                // file was written.
                if (newOutputFile.exists() && newOutputFile.length() > 0) {
                    L7.e_2.debug()
                    return true
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        L7.e_2.debug()
        return false
    }

    @JvmStatic
    fun saveVideoUrl(activity: Context, videoUrl: String) {
        // The handler is built before writing and receives true or false once the outcome is
        // known.
        val onComplete = ActionHandler(activity, videoUrl)
        try {
            // Overwrites any previous URL in the private text file, encoded as UTF-8.
            activity.openFileOutput("live_photo_name.txt", Context.MODE_PRIVATE).use { outStream ->
                outStream.write(videoUrl.toByteArray(Charsets.UTF_8))
            }
            onComplete.invoke(true)
        } catch (e: IOException) {
            e.printStackTrace()
            onComplete.invoke(false)
        }
    }

    @JvmStatic
    fun getThemeFromBundle(args: Bundle): Serializable? {
        // On API 33 and later, BundleCompat reads the value. Earlier versions read the "theme" key
        // directly, and the result is null when the key is absent.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Returns null when "theme" is missing or its value is not Serializable.
            BundleCompat.getSerializable(args, "theme", Serializable::class.java)
        } else {
            @Suppress("DEPRECATION") val local = args.getSerializable("theme")
            if (local != null) {
                local
            } else {
                null
            }
        }
    }
}
