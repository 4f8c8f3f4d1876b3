/*
 * Runs one of several start-up jobs chosen by the mode given to the constructor: it shows an
 * unknown-error message, moves work onto a one-thread background executor, requests ad consent
 * information, syncs per-app locales with the system locale service, or updates the security
 * provider through Google Play services. Mode 1 only hands mode 2 to a fresh executor, so consent
 * is requested off the calling thread. Mode 3 reads shared AppLocaleManager state and ends by
 * setting its localesSynced flag at every API level.
 */
package app.dispatch3

import android.content.ComponentName
import android.content.Context
import android.os.Build
import app.strings.MessageDialogHelper
import app.ui.WidgetUtils
import collection.WeakRefIterator
import com.applovin.impl.N_2
import com.google.android.gms.security.ProviderInstaller
import com.sytenia.R
import compat.AppLocaleManager
import compat.DelegateImpl
import compat.LocaleServiceHelper
import compat.LocaleTagConverter
import functions.internal.ProviderInstallCallback
import java.lang.ref.WeakReference
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import locales.AppLocales
import locales.LocaleListWrapper
import locales.LocaleSupport
import startup.AdConsentHelper
import storage.LanguageRepo

class BackgroundInitTask(
    private val context: Context,
    private val mode: Int
) : Runnable {
    override fun run() {
        when (this.mode) {
            0 -> {
                val message = WidgetUtils.appString(R.string.main_unknown_error)
                MessageDialogHelper.showShortMessage(context, message)
            }

            1 -> {
                // Core size 0, maximum 1, zero keep-alive and an unbounded queue give at most one
                // worker thread, which is created on demand and ends as soon as it is idle.
                ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())
                    .execute(BackgroundInitTask(context, 2))
            }

            2 -> {
                val executor = N_2(1)
                AdConsentHelper.requestConsentInfo(context, executor, AdConsentHelper.defaultCallback, false)
            }

            3 -> {
                // Per-app locales in the system service exist from API 33 on, so older devices go
                // straight to setting the flag.
                if (Build.VERSION.SDK_INT >= 33) {
                    val context = context
                    val componentName = ComponentName(
                        context,
                        "androidx.appcompat.app.AppLocalesMetadataHolderService"
                    )

                    // Moves the stored app locales to the system locale service once
                    if (context.packageManager.getComponentEnabledSetting(componentName) != 1) {
                        // Locales come from the first live delegate's system locale service when
                        // LocaleSupport allows it, otherwise from the locales AppLocaleManager has
                        // stored, and both paths fall back to the empty set.
                        val appLocales: AppLocales
                        if (LocaleSupport.isSupported()) {
                            var systemService: Any? = null
                            // Delegates are held weakly, so cleared references and delegates
                            // without a context are skipped, and the loop stops at the first
                            // usable one.
                            val iterator = WeakRefIterator(AppLocaleManager.activeDelegates)
                            while (iterator.hasNext()) {
                                val delegate = (iterator.next() as WeakReference<*>).get() as AppLocaleManager?
                                    ?: continue
                                val delegateContext = (delegate as DelegateImpl).context ?: continue
                                systemService = delegateContext.getSystemService("locale")
                                break
                            }
                            appLocales = if (systemService != null) {
                                AppLocales(LocaleListWrapper(LocaleServiceHelper.getApplicationLocales(systemService)))
                            } else {
                                AppLocales.empty
                            }
                        } else {
                            appLocales = AppLocaleManager.requestedLocales ?: AppLocales.empty
                        }

                        // The default tag from LanguageRepo is written only when no app locale was
                        // found, so an existing choice is not replaced.
                        if (appLocales.wrapper.localeList.isEmpty) {
                            val localeTags = LanguageRepo.getDefaultLocaleTag(context)
                            val systemService = context.getSystemService("locale")
                            if (systemService != null) {
                                LocaleServiceHelper.setApplicationLocales(
                                    systemService,
                                    LocaleTagConverter.forLanguageTags(localeTags)
                                )
                            }
                        }

                        // Enabling the metadata component (state 1, with the do-not-kill flag)
                        // marks the move as done, so the check above skips it on later runs.
                        context.packageManager.setComponentEnabledSetting(componentName, 1, 1)
                    }
                }
                AppLocaleManager.localesSynced = true
            }

            else -> {
                ProviderInstaller.installIfNeededAsync(context, ProviderInstallCallback())
            }
        }
    }
}
