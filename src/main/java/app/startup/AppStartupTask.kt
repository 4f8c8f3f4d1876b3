/*
 * Runs three startup steps in a fixed order. It builds FontManager's table from font names to
 * bundled asset files, installs a new default uncaught-exception handler built around the previous
 * one, and, once behind a preference flag, re-registers alarms for unfinished reminders whose time
 * is still ahead. All the state it touches lives outside this object, in FontManager's maps, the
 * thread default handler, preferences and the alarm service. Only the reminder step catches every
 * Exception, so a failure in the first two steps stops start before the later ones run.
 */
package app.startup

import Td.m_2
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.AssetManager
import android.util.Log
import app.format.StaticHelpers
import logging.Logger
import app.prefs.PrefsUtils
import app.reminder.ReminderDbHelper
import app.strings.FontManager
import app.widget4.ReminderPrefs
import com.sytenia.MyApp
import com.sytenia.ui.reminder.ReminderAlarmReceiver
import java.io.IOException

object AppStartupTask {
    fun start(app: MyApp) {
        initializeFonts(app)
        setupCrashHandler()
        rebuildRemindersAfterUpgrade(app)
    }

    /**
     * Fills FontManager.assetFontFiles in two passes: first from the files listed under the fonts
     * asset folder, then from the fixed table of template names. Later writes win, and each key is
     * also stored lowercased with the device's default locale, so the lowercase keys can vary with
     * that locale.
     */
    private fun initializeFonts(app: MyApp) {
        val fontMap = FontManager.typefaceCache
        val resolved = FontManager.assetFontFiles
        FontManager.loadFonts(true)
        val am: AssetManager = app.applicationContext.assets
        FontManager.assets = am
        try {
            // A null listing would throw NullPointerException, which the IOException handler below
            // does not catch.
            val paths = am.list("fonts")!!
            if (paths.isNotEmpty()) {
                for (path in paths) {
                    // The key is the path cut at the index that m_2.F0 returns, the value is the
                    // listed path, and a later file with the same key replaces the earlier one.
                    val slot = path.substring(0, m_2.F0(path, '.', 0, 6))
                    resolved[slot] = path
                    resolved[slot.lowercase(java.util.Locale.getDefault())] = path
                    val pattern =
                        StaticHelpers.compilePattern("-Regular|-regular", "pattern", "-Regular|-regular", "compile(...)", "nativePattern")
                    // find() searches anywhere in the key, so either spelling counts even when it
                    // is not at the end, and both K0 results are then stored as extra keys for the
                    // same file.
                    if (pattern.matcher(slot).find()) {
                        val trimmed = m_2.K0(slot, "-Regular")
                        val stripped = m_2.K0(trimmed, "-regular")
                        resolved[stripped] = path
                        resolved[stripped.lowercase(java.util.Locale.getDefault())] = path
                    }
                }
            }
            // Font names used by templates mapped to the bundled substitute files.
            listOf(
                "HoeflerText-BlackItalic" to "com_hoefler-text-black-italic.ttf",
                "HoeflerText-Italic" to "com_hoefler-text-italic.ttf",
                "SecretCode" to "secrcode.ttf",
                "TimesNewRomanPS-BoldMT" to "nimbus-roman-no9-l-bold.otf",
                "TimesNewRomanPS-ItalicMT" to "nimbus-roman-no9-l-regular-italic.otf",
                "TimesNewRomanPSMT" to "nimbus-roman-no9-l-regular.otf",
                "NimbusRomNo9L-RegIta" to "nimbus-roman-no9-l-regular-italic.otf",
                "AmericanTypewriter-Bold" to "KiwiMaru-Medium.ttf",
                "AmericanTypewriter-Condensed" to "KiwiMaru-Regular.ttf",
                "AmericanTypewriter-Light" to "KiwiMaru-Light.ttf",
                "AmericanTypewriter-Semibold" to "KiwiMaru-Medium.ttf",
                "AvenirNextCondensed-Regular" to "RobotoCondensed-Light.ttf",
                "AvenirNextCondensed-BoldItalic" to "RobotoCondensed-BoldItalic.ttf",
                "AvenirNextCondensed-DemiBold" to "RobotoCondensed-Bold.ttf",
                "AvenirNextCondensed-HeavyItalic" to "RobotoCondensed-BoldItalic.ttf",
                "AvenirNextCondensed-Italic" to "RobotoCondensed-Italic.ttf",
                "AvenirNextCondensed-Medium" to "RobotoCondensed-Regular.ttf",
                "AvenirNextCondensed-MediumItalic" to "RobotoCondensed-Italic.ttf",
                "AvenirNextCondensed-UltraLight" to "RobotoCondensed-Light.ttf",
                "AvenirNextCondensed-UltraLightItalic" to "RobotoCondensed-LightItalic.ttf",
                "EricaType-Regular" to "EricaType.ttf",
                "Futura-CondensedExtraBold" to "LeagueGothic-Regular.otf",
                "Futura-CondensedMedium" to "OpenSans-CondBold.ttf",
                "GillSans-Bold" to "NotoSans-Bold.ttf",
                "GillSans-BoldItalic" to "NotoSans-BoldItalic.ttf",
                "GillSans-LightItalic" to "NotoSans-LightItalic.ttf",
                "GillSans-SemiBold" to "NotoSans-SemiBold.ttf",
                "GillSans-SemiBoldItalic" to "NotoSans-SemiBoldItalic.ttf",
                "GillSans-UltraBold" to "NotoSans-Black.ttf",
                "HiraMaruProN-W4" to "rounded-mplus-1c-regular.ttf",
                "Monofonto-Regular" to "monofonto.ttf",
                "Optima-Regular" to "LinBiolinum_R.ttf",
                "Optima-BoldItalic" to "LinBiolinum_aBL.ttf",
                "Optima-ExtraBlack" to "LinBiolinum_RB.ttf",
                "Palatino-BoldItalic" to "Cardo-Italic.ttf",
                "Palatino-Italic" to "Cardo-Italic.ttf",
                "Papyrus-Condensed" to "ParchmentMF.ttf",
                "Rockwell-BoldItalic" to "arvo-bold-italic.ttf",
                "Rockwell-Italic" to "arvo-italic.ttf",
                "Verdana-Bold" to "Verdana.ttf",
                "Verdana-BoldItalic" to "Verdana.ttf",
                "AvenirNext-Regular" to "Roboto-Regular.ttf",
                "AvenirNext-BoldItalic" to "Roboto-BoldItalic.ttf",
                "AvenirNext-DemiBold" to "Roboto-Bold.ttf",
                "AvenirNext-HeavyItalic" to "Roboto-BoldItalic.ttf",
                "AvenirNext-Italic" to "Roboto-Italic.ttf",
                "AvenirNext-Medium" to "Roboto-Medium.ttf",
                "AvenirNext-MediumItalic" to "Roboto-MediumItalic.ttf",
                "AvenirNext-UltraLight" to "Roboto-Thin.ttf",
                "AvenirNext-UltraLightItalic" to "Roboto-ThinItalic.ttf",
                "CookieRunOTF-Regular" to "CookieRun-Regular.ttf",
                "Menlo-BoldItalic" to "RobotoMono-SemiBoldItalic.ttf",
                "Menlo-Italic" to "RobotoMono-Italic.ttf",
                "Senobi-Gothic-Regular" to "Senobi-Gothic.ttf",
                "Copperplate-Bold" to "CopperplateCC-Bold.ttf",
                "Copperplate-Light" to "CopperplateCC-Heavy.ttf",
                "BodoniSvtyTwoITCTT-Bold" to "LibreBodoni-Bold.ttf",
                "BodoniSvtyTwoITCTT-Book" to "LibreBodoni-Regular.ttf",
                "BodoniSvtyTwoITCTT-BookIta" to "LibreBodoni-Italic.ttf",
                "BodoniSvtyTwoOSITCTT-Book" to "LibreBodoni-Regular.ttf",
                "BodoniSvtyTwoOSITCTT-BookIt" to "LibreBodoni-SemiBoldItalic.ttf",
                "Didot-Bold" to "LibreBodoni-Bold.ttf",
                "Didot-Italic" to "LibreBodoni-Italic.ttf"
            ).forEach { (font, file) ->
                resolved[font] = file
                // This pass runs after the scan, so the substitute file named here replaces
                // whatever the scan stored under the same key; several template names share one
                // file.
                resolved[font.lowercase(java.util.Locale.getDefault())] = file
                val pattern =
                    StaticHelpers.compilePattern("-Regular|-regular", "pattern", "-Regular|-regular", "compile(...)", "nativePattern")
                // As in the scan, a name containing either spelling also gets keys from the two K0
                // calls, each pointing at the same substitute file.
                if (pattern.matcher(font).find()) {
                    val trimmed = m_2.K0(font, "-Regular")
                    val stripped = m_2.K0(trimmed, "-regular")
                    resolved[stripped] = file
                    resolved[stripped.lowercase(java.util.Locale.getDefault())] = file
                }
            }
            Logger.d()
        } catch (_: IOException) {
            // The table sits in the same try as the folder listing, so an IOException from listing
            // leaves the map without any table entries, while keys written before the failure
            // stay.
            Log.e("FontBinder", "Error loading fonts from assets/fonts.")
        }
    }

    /**
     * Replaces the process-wide default handler, which serves any thread that has no handler of
     * its own; the handler in place before is read first and passed to the new handler's
     * constructor together with 1.
     */
    private fun setupCrashHandler() {
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(com.moloco.sdk.internal.error.crash.a_2(previous, 1))
    }

    private fun rebuildRemindersAfterUpgrade(app: Context) {
        try {
            val manager = ReminderPrefs.urlHandler
            val flagDone = PrefsUtils.readBooleanPref("reminderAlarmMigratedOnce")
            if (!flagDone) {
                // The flag is written before any work, so an early return, a caught exception or a
                // killed process all leave it set, and this block never runs again.
                PrefsUtils.writeBooleanPref("reminderAlarmMigratedOnce", true)
                // When firstAddReminder is false, no alarms are scheduled at all, yet the
                // migration still counts as done.
                if (!PrefsUtils.readBooleanPref("firstAddReminder")) {
                    Logger.d()
                    Logger.v()
                    return
                }
                Logger.d()
                val active = ReminderDbHelper(app).queryByDone(false)
                if (active.isNotEmpty()) {
                    active.size
                    Logger.v()
                    val alarmMgr = app.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    for (reminder in active) {
                        // Only times still in the future get an alarm, and a reminder at or before
                        // now is left without one; dateTime is compared as epoch milliseconds,
                        // like currentTimeMillis.
                        if (reminder.dateTime.toLong() > System.currentTimeMillis()) {
                            val receiver = Intent(app, ReminderAlarmReceiver::class.java)
                            receiver.putExtra("reminderId", reminder.id)
                            // The request code comes from the reminder id, so each id has its own
                            // PendingIntent; FLAG_UPDATE_CURRENT reuses it with the new extras,
                            // and FLAG_IMMUTABLE is required when targeting Android 12 or later.
                            val pending = PendingIntent.getBroadcast(
                                app,
                                reminder.id.toInt(),
                                receiver,
                                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                            )
                            // RTC_WAKEUP uses wall-clock time and wakes the device;
                            // setAndAllowWhileIdle may fire during Doze but is not exact, so
                            // delivery can come after dateTime.
                            alarmMgr.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, reminder.dateTime.toLong(), pending)
                            Logger.d()
                        }
                    }
                    active.size
                    Logger.d()
                } else {
                    Logger.v()
                }
                Logger.d()
            }
        } catch (e: Exception) {
            // Any Exception here is logged and swallowed, so start returns normally, and because
            // the flag was set first the migration is not retried.
            Logger.e()
        }
    }
}
