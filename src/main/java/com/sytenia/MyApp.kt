/*
 * Sets up process-wide state in the companion object at startup: user id, language, region,
 * locale, country code, time zone and push token. In any process other than the main one, it gives
 * WebView its own data directory. In the main process it registers itself for activity and process
 * lifecycle events. onActivityStarted tracks the foreground activity and onStop records when the
 * app left the foreground. onStart reads both and, after at least five minutes away, calls
 * showAppOpenAd. showAppOpenAd either shows the ad through a ShowAdTask or reports completion to
 * the DismissHandler straight away.
 */
package com.sytenia

import app.actions.AppLifecycleObserver
import android.app.Activity
import android.app.Application
import android.content.SharedPreferences
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.webkit.WebView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.bumptech.glide.c_2
import com.sytenia.ui.login.SplashActivity
import app.widget4.NavigationHelper as AdsConfig
import common.AppRegion
import app.widget4.ConsentManager
import app.widget4.Language
import app.prefs.PrefsUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import loading.AppOpenLoading
import logging.LoggerHolder
import app.startup.AppOpenAdCallback
import app.startup.AppOpenAdManager
import app.startup.AppStartupTask
import app.startup.DismissHandler
import app.tasks.ShowAdTask
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class MyApp : Application(), Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {

	companion object {

		/**
		 * Assigned in init when the object is constructed, so it is set before onCreate runs;
		 * deviceId reads the content resolver through it.
		 */
		lateinit var instance: MyApp

		/**
		 * language, locale and region hold these defaults until onCreate replaces them with
		 * matches for the device locale.
		 */
		var language: Language = Language.en
		var locale: Locale = Locale.ENGLISH
		var region: AppRegion = AppRegion.unowned

		var fcmToken = ""
		var userId = ""
		var isJapanese = false
		var isDebugMode = false
		var isSplashShown = false
		var mainActivity : MainActivity? = null
		var isTestMode: Boolean = false
		/**
		 * onCreate overwrites this with the forced pref, the network country, the locale country
		 * or "NONE".
		 */
		var countryCode = "us"
		var timeZoneId = "us"
		var adsEnabled: Boolean = true
		var isColdStart = true
		val apiEndpoints: common.ApiClient get() = common.ApiClient
		var fromDeepLink = false
		var deviceType = ""
		/**
		 * Recomputed on every access, falling back to "" when the secure setting is null.
		 */
		val deviceId: String
			get() = Settings.Secure.getString(instance.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
		// The locale's default degrees unit while none is saved: Japanese and Korean use Celsius.
		val isCelsius: Boolean
			get() = Locale.getDefault().language == "ja" || Locale.getDefault().language == "ko"
	}

	/**
	 * Created on the first showAppOpenAd call and reused afterwards.
	 */
	var appOpenAdManager: AppOpenAdManager? = null
	/**
	 * onActivityStarted does not update this while an ad is showing, so the ad's own activity
	 * never replaces it.
	 */
	var currentActivity: Activity? = null
	/**
	 * Set in onStop and cleared by the next onStart; null means no stop has been recorded since
	 * the last start.
	 */
	var lastStopTime: Long? = null
	var isLifecycleRegistered = false
	/**
	 * Makes onStart ignore the first foreground event after the process is created.
	 */
	var isFirstStart = true

	init {
		instance = this
	}



	override fun onCreate() {
		super<Application>.onCreate()

		// Ensure each process has its own private data directory.
		try {
			// Any exception here is only logged, and startup continues without a directory suffix.
			val processName = Application.getProcessName()
			val packageName = getPackageName()
			if (packageName != processName) {
				// Context.getPackageName() returns the application's default process name,
				// so we can effectively isolate any additional instances.
				if (processName.contains(":")) {
					// Process names have the following format:
					//     domain.topLevelDomain.app:process_name
					// We're going to try to pick something here that's both human readable
					// as well being safe for use in a file path.
					val suffix: String = processName.substringAfter(":", processName)
					val cleanedSuffix =
						"[^a-zA-Z0-9_]".toRegex().replace(suffix, "_")
					// Must run before any WebView is created in this process, which is why it
					// comes first in onCreate.
					WebView.setDataDirectorySuffix(cleanedSuffix)
					LoggerHolder.debug("WebView data directory suffix = $cleanedSuffix")
				}
			}
		} catch (e: Exception) {
			LoggerHolder.error("failed to get package name for process")
		}

		val prefs: SharedPreferences = applicationContext.getSharedPreferences(
			"widgetclubapp",
			MODE_PRIVATE
		)
		// A missing "uid" leaves userId as "".
		MyApp.userId = prefs.getString("uid", null) ?: ""


		// get device language region-wise
		val langLocale = Locale.getDefault()
		val langCode = langLocale.language

		val regionCode = langLocale.country.lowercase()
		isJapanese = langCode == "ja"
		// For example, a ja_JP device locale sets isJapanese, then looks for a Language entry
		// named "ja" and an AppRegion entry named "jp", falling back to en and unowned.
		language = Language.values().firstOrNull { it.name == langCode } ?: Language.en
		region = AppRegion.values().firstOrNull { it.name == regionCode } ?: AppRegion.unowned
		locale = langLocale
		LoggerHolder.debug("region = $region")

		val isMainProcess = packageName == Application.getProcessName()
		LoggerHolder.debug("processName = ${Application.getProcessName()}")
		// Secondary processes skip lifecycle registration, so the app open ad logic runs only in
		// the main process.
		if (isMainProcess) {
			registerActivityLifecycleCallbacks(this)
			ProcessLifecycleOwner.get().lifecycle.addObserver(this)
			// Written only when absent, so it keeps the first launch date; onStart uses it when
			// "firstOpenDate" is missing.
			if (!PrefsUtils.hasPref("userCreatedAt")) {
				PrefsUtils.writeDatePref(Date(), "userCreatedAt")
			}
			if (!isLifecycleRegistered){
				val callback = AppLifecycleObserver(this)
				ProcessLifecycleOwner.get().lifecycle.addObserver(callback)
				isLifecycleRegistered = true
			}
		}

		val prefs2: SharedPreferences = applicationContext.getSharedPreferences(
			"widgetclubapp",
			MODE_PRIVATE
		)
		// A stored "forceCountryCode" takes priority over detection.
		countryCode = prefs2.getString("forceCountryCode", null) ?: ""

		if (countryCode.isEmpty()) {
			val regionCode1 = try {
				val telephonyManager = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
				// Uses the lowercased network country ISO; if that is null or empty, it uses the
				// locale country; any exception yields "NONE".
				val simCountryIso = telephonyManager.networkCountryIso?.takeIf { it.isNotEmpty() }
					?.lowercase(Locale.getDefault())
					?: Locale.getDefault().country.lowercase(Locale.getDefault())
				simCountryIso
			} catch (e: Exception) {
				"NONE"
			}
			countryCode = regionCode1
		}

		// Runs after countryCode is settled, and again at the end of onCreate.
		AdsConfig.updateAdsTier()

		LoggerHolder.debug("countryCode = $countryCode")

		timeZoneId = TimeZone.getDefault().id
		LoggerHolder.debug("timeZoneId = $timeZoneId")

		// Runs on an IO thread and onCreate does not wait for it, so the steps below may finish
		// before or after it.
		CoroutineScope(Dispatchers.IO).launch {
			AppStartupTask.start(this@MyApp)
		}
		LoggerHolder.debug("Startup task launched")

		val prefs1: SharedPreferences = applicationContext.getSharedPreferences(
			"widgetclubapp",
			MODE_PRIVATE
		)
		val token = prefs1.getString("FCM_TOKEN", null) ?: ""
		// Only a non-empty stored token replaces fcmToken.
		if (token.isNotEmpty())
			fcmToken = token

		AdsConfig.updateAdsTier()

	}

	override fun onStart(owner: LifecycleOwner) {
		super.onStart(owner)

		// Skip the first state change
		if (isFirstStart) {
			LoggerHolder.debug("First launch—Skipping ad display.")
			isFirstStart = false
			return
		}

		// Check if ads are enabled
		if (!adsEnabled) {
			return
		}

		// Get time of last stop
		val lastStop = lastStopTime
		// Reset last stop time
		lastStopTime = null

		// Check if the current activity is not the Splash Screen
		currentActivity?.takeIf { it !is SplashActivity }?.let {
			val isConsentGranted = ConsentManager.getInstance(applicationContext.applicationContext)
				.consentInformation.canRequestAds()

			// Check the time since last stop
			if (adsEnabled && isConsentGranted && lastStop != null && System.currentTimeMillis() - lastStop >= 5 * 60 * 1000) {
				val isTablet = c_2.F()
				val isOffline = c_2.E()

				// Read install date and installation time
				val prefInstallDate = PrefsUtils.readDatePref("firstOpenDate")
				val installStartTime = prefInstallDate?.time
					?: PrefsUtils.readDatePref("userCreatedAt")?.time
				val testOpenAdDay = PrefsUtils.readBooleanPref("testOpenAdDay")
				val isReviewLaunchCounter = PrefsUtils.readIntPref("reviewLaunchCounter")

				// Check if the app has been installed for more than 24 hours
				val isInstallTimeMoreThan24Hours = installStartTime?.let {
					val differenceInHours =
						(System.currentTimeMillis() - it) / (1000.0 * 60 * 60)
					differenceInHours >= 24
				} ?: false

				// All four conditions must hold; the counter must be at least 4.
				if (!isTablet && !isOffline &&
					(testOpenAdDay || installStartTime == null || isInstallTimeMoreThan24Hours) &&
					isReviewLaunchCounter > 3
				) {
					LoggerHolder.debug("Conditions met—showing app open ad.")
					showAppOpenAd(it, object : DismissHandler {
						override fun onShowAdComplete() {
						}
					})
					// Returning here skips the "not met" log below.
					return
				}
			}
			LoggerHolder.debug("App open ad conditions not met—skipping ad display.")
		}
	}

	override fun onStop(owner: LifecycleOwner) {
		super.onStop(owner)
		lastStopTime = System.currentTimeMillis()
	}

	/**
	 * Every exit except an already-showing ad on a non-splash activity calls onShowAdComplete, so
	 * the caller's flow can continue.
	 */
	fun showAppOpenAd(activity: Activity, onShowAdCompleteListener: DismissHandler) {
		// Check if ads are globally disabled
		if (!adsEnabled) {
			LoggerHolder.debug("All ads are globally disabled by optimization - skipping app open ad")
			onShowAdCompleteListener.onShowAdComplete()
			return
		}

		val manager = appOpenAdManager
			?: AppOpenAdManager(this).apply { appOpenAdManager = this }
		LoggerHolder.debug("Preparing app open ad")

		val isSplash = activity is SplashActivity

		LoggerHolder.debug("isAdAvailable = ${manager.isAdAvailable()}")

		// A show already in progress or requested blocks a second one; only a splash caller gets
		// completion so it can move on.
		if (manager.isShowing || manager.isShowRequested) {
			if (isSplash) {
				LoggerHolder.debug("SplashAd: Ad is showing, loading next...")
				onShowAdCompleteListener.onShowAdComplete()
			} else {
				LoggerHolder.debug("AppOpenAd is already showing or requested; skipping additional show call")
			}
			return
		}
		// If the ad isn't available
		if (!manager.isAdAvailable()) {
			LoggerHolder.debug("Ad not available, attempting to load a new ad")
			// Handle the failure case and complete the flow
			onShowAdCompleteListener.onShowAdComplete() // Notify the dismiss handler that the ad was not shown

			// Attempt to load the ad if consent allows
			if (manager.consentManager.consentInformation.canRequestAds()) {
				manager.loadAd(activity)  // Try to load the ad
			}

			return
		}

		LoggerHolder.debug("Ad is available, proceeding to show the ad")

		val ad = manager.appOpenAd
		if (ad == null) {
			LoggerHolder.warn("Ad object not available, cannot show ad")
			manager.isShowing = false
			// Perform necessary cleanup or reset actions, then notify listener
			try {
				AppOpenLoading.hide()
			} catch (e: Exception) {
				try {
					AppOpenLoading.primaryAnimator?.cancel()
					AppOpenLoading.primaryAnimator = null
					AppOpenLoading.secondaryAnimator?.cancel()
					AppOpenLoading.secondaryAnimator = null
					AppOpenLoading.pendingAction = null
					if (AppOpenLoading.dialog?.isShowing == true) {
						AppOpenLoading.dialog?.dismiss()
					}
					AppOpenLoading.dialog = null
				} catch (e: Exception) {
				}
			}
			onShowAdCompleteListener.onShowAdComplete()
			return
		}

		// Set before showing, so any overlapping call stops at the guard above.
		manager.isShowRequested = true
		ad.fullScreenContentCallback = AppOpenAdCallback(manager, onShowAdCompleteListener, activity)

		val adTask = ShowAdTask(ad, activity, manager, onShowAdCompleteListener)
		// On non-splash activities, the loading dialog runs the task once shown; if showing the
		// dialog throws, the task runs directly.
		if (!isSplash) {
			// Show the loading dialog first, then the ad
			try {
				AppOpenLoading.show(activity) { adTask.invoke() }
			} catch (e: Exception) {
				adTask.invoke()
			}
		} else {
			adTask.invoke()  // Show ad immediately on splash
		}
	}

	override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
	}

	override fun onActivityDestroyed(activity: Activity) {
	}

	override fun onActivityPaused(activity: Activity) {
	}

	override fun onActivityResumed(activity: Activity) {
	}

	override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
	}

	override fun onActivityStarted(activity: Activity) {
		// Keeps the activity that was in the foreground before the ad from being replaced by the
		// ad's own activity.
		if (appOpenAdManager != null && appOpenAdManager!!.isShowing) return
		currentActivity = activity
	}

	override fun onActivityStopped(activity: Activity) {
	}

}
