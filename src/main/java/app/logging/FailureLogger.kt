/*
 * Failure listener for Play services tasks. Mode 0 writes the exception to Logcat under a
 * Crashlytics tag; other modes call the shared logger.
 */
package app.logging

import android.util.Log
import logging.LoggerHolder
import com.google.android.gms.tasks.OnFailureListener

class FailureLogger(private val mode: Int) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        when (mode) {
            0 -> Log.e("FirebaseCrashlytics", "Error fetching settings.", exception)
            1 -> LoggerHolder.logger.e()
            else -> LoggerHolder.logger.e()
        }
    }
}
