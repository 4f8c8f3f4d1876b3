// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package app.tasks

import android.app.Activity
import loading.AppOpenLoading as LoadingDialog
import logging.AppLog
import app.startup.AppOpenAdManager
import app.startup.DismissHandler
import com.google.android.gms.ads.appopen.AppOpenAd

/**
 * Wraps showing an app-open ad as a zero-argument function; the Any-typed fields are cast back to
 * their real types in showAd.
 */
class ShowAdTask private constructor(
    private val mode: Mode,
    private val source: Any,
    private val callback: Any,
    private val host: Any,
    private val state: Any
) : () -> Any? {

    /**
     * The arguments map onto the generic fields as follows: the ad becomes source, the dismiss
     * handler becomes callback, the activity becomes host and the manager becomes state.
     */
    constructor(appOpenAd: AppOpenAd, activity: Activity, adManager: AppOpenAdManager, dismissHandler: DismissHandler) : this(
        Mode.SHOW_AD,
        appOpenAd,
        dismissHandler,
        activity,
        adManager
    )

    override fun invoke(): Any? = when(mode) {
        Mode.SHOW_AD -> showAd()
    }

    private fun showAd() {
        val adManager = state as AppOpenAdManager
        val activity = host as Activity
        val appOpenAd = source as AppOpenAd
        val dismissHandler = callback as DismissHandler
        try {
            appOpenAd.show(activity)
        } catch (e: Exception) {
            AppLog.logger.log()
            // When show throws, the stored ad and both show flags are cleared, so the manager no
            // longer holds this ad or reports it as showing or requested.
            adManager.appOpenAd = null
            adManager.isShowing = false
            adManager.isShowRequested = false
            try {
                LoadingDialog.hide()
            } catch (ignored: Exception) {
                // Fall back to tearing down the loading dialog by hand
                try {
                    LoadingDialog.primaryAnimator?.cancel()
                    LoadingDialog.primaryAnimator = null
                    LoadingDialog.secondaryAnimator?.cancel()
                    LoadingDialog.secondaryAnimator = null
                    LoadingDialog.pendingAction = null
                    // The dialog is dismissed only if it is showing, but its reference is cleared
                    // either way, and any exception in this teardown is swallowed.
                    if (LoadingDialog.dialog?.isShowing == true) {
                        LoadingDialog.dialog?.dismiss()
                    }
                    LoadingDialog.dialog = null
                } catch (ignored: Exception) {}
            }
            // The dismiss handler is notified here only on the failure path; a successful show
            // returns without calling it from this method.
            dismissHandler.onShowAdComplete()
            // A replacement ad is requested only when the consent information allows ad requests.
            if (adManager.consentManager.consentInformation.canRequestAds()) {
                adManager.loadAd(activity)
            }
        }
    }

    private enum class Mode {
        SHOW_AD
    }
}
