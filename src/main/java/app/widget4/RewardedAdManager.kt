/*
 * Coordinates loading and showing a rewarded or rewarded-interstitial ad and grants the reward
 * through AdCallback. show either reuses an ad preloaded in AdLoader for the current mode or
 * starts a fresh load behind a timed loading dialog. The loaded handlers then display the ad, or
 * grant the reward directly when none arrived. load works at two levels: a manager with retryCount
 * 0 hands a new manager to the callback, while later managers gather up to five ads from the
 * catalog or fetch them first. State is shared with the AdLoader, AppState and MessageDialogHelper
 * singletons, and the flags below track progress through that cycle.
 */
package app.widget4

import app.startup.ActionEvent as DialogDismissAction
import app.alert.AlertDialogBuilder
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import applog.LogHolder
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.sytenia.MyApp
import com.sytenia.R
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import errors.UnhandledCaseException as ErrorException
import app.net.QueueFactory as HttpQueues
import listeners.ResponseRelay
import app.ads.reward.RewardedAdCallback as RewardedLoadCallback
import app.strings.MessageDialogHelper
import logging.Logger
import records.ErrorRelay
import app.widget.MapRequest as FetchRequest
import app.ui.WidgetUtils
import tasks.ManagerRunnable

/**
 * retryCount separates the first manager (0) from managers created by load (1 or more). It selects
 * the load path and the loading delay in show.
 */
class RewardedAdManager(
    @JvmField val callback: AdCallback,
    @JvmField val context: Context,
    @JvmField val retryCount: Int
) {
    @JvmField var rewardedAd: RewardedAd? = null
    @JvmField var interstitialAd: RewardedInterstitialAd? = null
    /**
     * Set by show before an ad is handed over. The loaded handlers read it only when the ad is
     * null, to grant the reward anyway.
     */
    @JvmField var shouldShowOnLoad = false
    @JvmField var isLoading = false
    /**
     * Set when a retryCount 0 manager starts loading and cleared at the start of show.
     */
    @JvmField var showPending = false
    @JvmField var fetchRequested = false

    fun load() {
        // A manager with retryCount 0 fetches nothing itself. isLoading stops it from handing out
        // a second manager. Example: the first call creates a manager with retryCount 1 and passes
        // it to onAdProgress, and a repeated call returns at once.
        if (retryCount == 0) {
            if (isLoading) return
            LogHolder.logger.debug()
            isLoading = true
            showPending = true
            shouldShowOnLoad = false
            val nextManager = RewardedAdManager(callback, context, retryCount + 1)
            callback.onAdProgress(nextManager)
            return
        }
        LogHolder.logger.debug()
        val catalog = AdCatalog.instance.value
        // The kind 1 handler receives the ad list either straight from the cache or after the
        // network fetch, so both paths end in the same place.
        val completion = AdEventHandler(this, 1)
        // Cached ads are used directly; otherwise they are fetched first
        if (catalog.ads.isNotEmpty()) {
            // Example: with 8 cached ads, a random 5 are passed on; with 3 cached ads, all 3 are
            // passed in random order.
            completion.invoke(catalog.ads.shuffled().take(5))
            return
        }
        val url = MyApp.apiEndpoints.urlFor(ApiEndpoint.ads)
        "[ads] fetch start $url"
        Logger.trace()
        val queue = HttpQueues.createQueue(android.support.v4.media.session.b_2.appContext())
        val listener = ResponseRelay(13, catalog, completion)
        val errorListener = ErrorRelay(completion, 24)
        // Success goes through ResponseRelay, which also gets the catalog, and failure goes
        // through ErrorRelay. Both reach the same completion handler.
        queue.add(FetchRequest(0, url, listener, errorListener, 2))
    }

    fun onInterstitialLoaded(interstitialAd: RewardedInterstitialAd?) {
        // The loading dialog is dismissed first so it does not stay over the ad or over the reward
        // that follows.
        MessageDialogHelper.dismissTimedDialog()
        this.interstitialAd = interstitialAd
        // The full-screen callback is registered before show, so this ad's content events reach
        // this manager.
        interstitialAd?.setFullScreenContentCallback(FullScreenAdCallback(this, 0))
        val loadedAd = this.interstitialAd
        if (loadedAd != null) {
            // The context must be an Activity, or the cast throws.
            loadedAd.show(context as Activity, RewardEarnedListener(this, 0))
            return
        }
        // A null ad still grants the reward when a show was requested. The flag is cleared first
        // so a second null result cannot reward twice, then state is reset and loading starts
        // again.
        if (!shouldShowOnLoad) return
        shouldShowOnLoad = false
        LogHolder.logger.debug()
        MessageDialogHelper.dismissTimedDialog()
        callback.onAdReward()
        resetState()
        load()
    }

    /**
     * Same sequence as onInterstitialLoaded, for the rewarded format, with kind 1 for both
     * listeners.
     */
    fun onRewardedLoaded(rewardedAd: RewardedAd?) {
        MessageDialogHelper.dismissTimedDialog()
        this.rewardedAd = rewardedAd
        rewardedAd?.setFullScreenContentCallback(FullScreenAdCallback(this, 1))
        val loadedAd = this.rewardedAd
        if (loadedAd != null) {
            loadedAd.show(context as Activity, RewardEarnedListener(this, 1))
            return
        }
        if (!shouldShowOnLoad) return
        shouldShowOnLoad = false
        LogHolder.logger.debug()
        MessageDialogHelper.dismissTimedDialog()
        callback.onAdReward()
        resetState()
        load()
    }

    fun showErrorDialog() {
        // Any exception while building or showing the dialog is logged and swallowed, including a
        // failed cast when the context is not an AppCompatActivity.
        try {
            val builder = AlertDialogBuilder(
                WidgetUtils.getAppString(R.string.dialog_error_title),
                WidgetUtils.getAppString(R.string.dialog_error_message),
                DialogStyle.DIALOG,
                true
            )
            val defaultStyle = ButtonStyle.DEFAULT
            builder.addAction(
                DialogAction(
                    WidgetUtils.getAppString(R.string.button_ok),
                    defaultStyle,
                    AdEventHandler(this, 2)
                )
            )
            builder.addAction(
                DialogAction(
                    WidgetUtils.getAppString(R.string.button_retry),
                    defaultStyle,
                    DialogDismissAction(17)
                )
            )
            builder.show(context as AppCompatActivity)
        } catch (e: Exception) {
            LogHolder.logger.warn()
        }
    }

    fun show() {
        AppState.adTier.toString()
        LogHolder.logger.debug()
        // Refreshed on every show, before the mode is read.
        AppState.adFlagEnabled = NavigationHelper.isInFreePeriod()
        val mode = WidgetHelper.getInterstitialAdMode()
        if (AppState.adFlagEnabled) {
            Logger.trace()
        } else {
            Logger.trace()
        }
        showPending = false
        // When ads are skipped, the timed dialog and countdown are torn down and the reward is
        // granted at once. AdLoader's preloaded ad and request are then cleared and its loading
        // flag reset before load runs again.
        if (AppState.skipAds) {
            try {
                if (MessageDialogHelper.timedDialog?.isShowing == true) {
                    MessageDialogHelper.timedDialog?.dismiss()
                }
                MessageDialogHelper.timedDialog = null
                MessageDialogHelper.countDownTimer?.cancel()
                MessageDialogHelper.countDownTimer = null
                LogHolder.logger.debug()
            } catch (e: Exception) {
                LogHolder.logger.debug()
            }
            callback.onAdReward()
            rewardedAd = null
            AppState.adsSkipped = true
            AdLoader.currentAd = null
            AdLoader.currentRequest = null
            AdLoader.loading.set(false)
            AdLoader.currentAd = null
            AdLoader.currentRequest = null
            AdLoader.loading.set(false)
            load()
            return
        }
        val preloadedAd = AdLoader.currentAd
        var adToShow: PreloadedAd? = null
        // Take the preloaded ad only when it was loaded for the current mode
        val preloadedAdMatch = AdLoader.currentAd
        // A preloaded ad is taken only if it was requested for the same mode, and taking it
        // empties AdLoader's slot so it cannot be shown twice. An ad for another mode stays in
        // AdLoader, and a new load starts instead.
        if (preloadedAdMatch != null) {
            if (AdLoader.currentRequest == mode) {
                AdLoader.currentAd = null
                AdLoader.currentRequest = null
                mode.toString()
                Logger.trace()
                adToShow = preloadedAdMatch
            }
        }
        if (adToShow != null) {
            mode.toString()
            Logger.trace()
            shouldShowOnLoad = true
            // Only these two state types are handled; any other subtype throws.
            if (adToShow is RewardedState) {
                onRewardedLoaded(adToShow.ad)
                return
            } else if (adToShow is RewardedInterstitialState) {
                onInterstitialLoaded(adToShow.ad)
                return
            } else {
                throw ErrorException(
                    0x13, false
                )
            }
        } else {
            shouldShowOnLoad = true
            // Managers created by load wait 15 seconds and the first manager waits 10. The same
            // number sets both the runnable delay (15000 or 10000 ms) and the countdown shown in
            // the dialog.
            val delay = if (retryCount > 0) 15 else 10
            Handler(Looper.getMainLooper()).postDelayed(
                ManagerRunnable(this, 23), delay * 1000L
            )
            Logger.trace()
            val dialogHelper = MessageDialogHelper.shared
            // The dialog's timeout is routed to this manager through the kind 0 handler.
            MessageDialogHelper.onTimeout = AdEventHandler(this, 0)
            MessageDialogHelper.showTimedDialog(
                dialogHelper,
                context,
                WidgetUtils.getAppString(R.string.dialog_loading_ad_title),
                WidgetUtils.getAppString(R.string.dialog_loading_ad_message),
                delay,
                0x8
            )
            val adRequest = AdRequest.Builder().build()
            val adUnitId = WidgetHelper.getAdUnitId(mode)
            mode.toString()
            Logger.trace()
            // The ad type's ordinal picks the format: 0 and 1 load a RewardedAd, 2 loads a
            // RewardedInterstitialAd, and any other value throws. Each load callback is given this
            // manager.
            when (mode.adType.ordinal) {
                0, 1 -> {
                    RewardedAd.load(
                        context,
                        adUnitId,
                        adRequest,
                        RewardedLoadCallback(this, 2)
                    )
                }
                2 -> {
                    RewardedInterstitialAd.load(
                        context,
                        adUnitId,
                        adRequest,
                        RewardedInterstitialLoadCallback(this, 0)
                    )
                }
                else -> throw ErrorException(0x13, false)
            }
        }
    }

    /**
     * Asks AdLoader to load with the application context. It runs after each reward granted
     * without an ad, so a new ad can be prepared for the next show.
     */
    fun resetState() {
        val ad = AdLoader.currentAd
        val appContext = context.applicationContext
        AdLoader.loadAd(appContext)
    }
}
