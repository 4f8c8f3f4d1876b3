package app.tasks

import android.app.Activity
import loading.AppOpenLoading as LoadingDialog
import logging.AppLog
import app.startup.AppOpenAdManager
import app.startup.DismissHandler
import com.google.android.gms.ads.appopen.AppOpenAd
import com.inmobi.media.Fl
import kotlin.jvm.internal.K
import org.xmlpull.v1.XmlPullParser

/**
 * The fields are shared across modes. In SHOW_AD, source is the ad, callback the dismiss handler,
 * host the activity and state the manager.
 */
class ShowAdTask private constructor(
    private val mode: Mode,
    private val source: Any,
    private val callback: Any,
    private val host: Any,
    private val state: Any
) : () -> Any? {

    constructor(appOpenAd: AppOpenAd, activity: Activity, adManager: AppOpenAdManager, dismissHandler: DismissHandler) : this(
        Mode.SHOW_AD,
        appOpenAd,
        dismissHandler,
        activity,
        adManager
    )

    constructor(parser: XmlPullParser, owner: Fl, first: K, second: K) : this(
        Mode.PARSE_OWNER_REF,
        parser,
        owner,
        first,
        second
    )

    /**
     * This differs from the other parse constructor only in parameter order. Both store owner in
     * callback and first in host.
     */
    constructor(parser: XmlPullParser, first: K, owner: Fl, second: K) : this(
        Mode.PARSE_REF_OWNER,
        parser,
        owner,
        first,
        second
    )

    override fun invoke(): Any? = when(mode) {
        Mode.PARSE_REF_OWNER -> Fl.a(
            source as XmlPullParser,
            host as K,
            callback as Fl,
            state as K
        )
        Mode.PARSE_OWNER_REF -> Fl.a(
            source as XmlPullParser,
            callback as Fl,
            host as K,
            state as K
        )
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
                    if (LoadingDialog.dialog?.isShowing == true) {
                        LoadingDialog.dialog?.dismiss()
                    }
                    LoadingDialog.dialog = null
                } catch (ignored: Exception) {}
            }
            // The handler is told the ad was dismissed even though it never appeared, so the
            // caller can continue.
            dismissHandler.onShowAdComplete()
            // A replacement ad is loaded only when consent currently allows ad requests.
            if (adManager.consentManager.consentInformation.canRequestAds()) {
                adManager.loadAd(activity)
            }
        }
    }

    private enum class Mode {
        PARSE_REF_OWNER,
        PARSE_OWNER_REF,
        SHOW_AD
    }
}
