package com.moloco.sdk.internal.error.crash

/**
 * The app's uncaught-exception handler, set by AppStartupTask with kind 1: it records in prefs
 * "widgetclubapp" that this launch crashed (MainActivity then skips the review prompt once), and
 * hands the exception on to the handler that was set before, if any.
 */
class a_2(private val previous: Thread.UncaughtExceptionHandler?, private val kind: Int) :
    Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            // commit, not apply: the process is about to end.
            android.support.v4.media.session.b_2.appContext().getSharedPreferences("widgetclubapp", 0)
                .edit().putBoolean("lastLaunchCrash", true).commit()
        } catch (e: Exception) {
            L7.e_2.info()
        }
        previous?.uncaughtException(thread, throwable)
    }
}
