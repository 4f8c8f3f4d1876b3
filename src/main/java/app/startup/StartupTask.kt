/*
 * Plans local push notifications through a ThemeScheduler on the IO dispatcher. When the remote
 * flag localPushActivateAndroid reads "no", it cancels the alarm for each notification the
 * scheduler has loaded, empties its stored ids and JSON list, and stops. Otherwise, if AppState
 * holds a createdAt date, it schedules a six-step onboarding series keyed to that date once, then
 * second-Sunday notifications for an even and an odd month, and two notifications for the date
 * findNextEvenWeek returns. Any failure is logged and swallowed.
 */
package app.startup

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.sytenia.MainActivity
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.ScheduledNotification
import com.sytenia.helper.NotificationReceiver
import app.constants.PleaseNoteText
import java.util.Calendar
import com.google.gson.Gson as JsonSerializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import app.prefs.PrefsUtils
import app.ui.getAppString
import app.widget4.AppState
import app.widget4.ThemeScheduler
import util.findNextEvenWeek
import util.findNthWeekdayMillis
import util.nextMonthPair

suspend fun runStartupTask(activity: MainActivity) {
    try {
        // Everything below, including preference writes and alarm cancellation, runs on
        // Dispatchers.IO, and runStartupTask suspends until the block finishes or returns early.
        withContext(Dispatchers.IO) {

            val themeScheduler = ThemeScheduler(activity)

            // The comparison is exact, so only the string "no" takes this path.
            // AlarmManager.cancel removes only an alarm whose PendingIntent matches in target
            // class and request code, so each one is rebuilt with sn.identifier.hashCode(); the
            // extras play no part in that match.
            if (PleaseNoteText.localPushActivateAndroid.value() == "no") {
                themeScheduler.prefs.edit().putStringSet("scheduled_ids", emptySet()).apply()
                val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                for (sn in themeScheduler.loadScheduledNotifications()) {
                    val intent = Intent(activity, NotificationReceiver::class.java)
                    intent.putExtra("identifier", sn.identifier)
                    intent.putExtra("title", sn.title)
                    intent.putExtra("body", sn.body)
                    intent.putExtra("url", sn.url)
                    intent.putExtra("imageURL", sn.imageURL)
                    val pi = PendingIntent.getBroadcast(
                        activity, sn.identifier.hashCode(), intent,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                    alarmManager.cancel(pi)
                }
                // The stored list is replaced with an empty JSON array so later loads see no
                // notifications. return@withContext then skips all of the scheduling below.
                themeScheduler.prefs.edit().putString("scheduled_notifications_json", JsonSerializer().toJson(emptyList<ScheduledNotification>())).apply()
                return@withContext
            }

            Logger.logArgs()
            Logger.log()
            // Scheduling is anchored on AppState's createdAt. When it is null, nothing below runs
            // and the task ends without scheduling anything.
            val lastError = AppState.instance.createdAt
            if (lastError != null) {
                val utc = lastError.getTime()
                val cal = Calendar.getInstance()
                cal.setTimeInMillis(utc)
                // Late-evening starts count from the following day
                if (cal.get(Calendar.HOUR_OF_DAY) >= 21) {
                    // Example: a createdAt of 22:30 becomes 00:00 of the next day, with
                    // milliseconds left as they were. 21:00 exactly also moves because the test is
                    // >= 21, while 20:59 keeps its own date and time.
                    cal.set(Calendar.HOUR_OF_DAY, 0)
                    cal.set(Calendar.MINUTE, 0)
                    cal.set(Calendar.SECOND, 0)
                    cal.add(Calendar.DATE, 1)
                }
                val baseDate = cal.getTime().getTime()

                // The boolean is written before any step is scheduled, so the series is attempted
                // once for as long as the preference is kept. Steps whose time has already passed
                // are dropped, not moved.
                var didScheduleOnboardingDaily_val: Boolean = PrefsUtils.readBooleanPref("onboardDailyPushInitialized")
                if (!didScheduleOnboardingDaily_val) {
                    Logger.log()
                    PrefsUtils.writeBooleanPref("onboardDailyPushInitialized", true)

                    // The language suffix goes into the sixth scheduleNotification argument, the
                    // same slot that receives tag.imageURL in the later blocks.
                    val lang = if (MyApp.isJapanese) "ja" else "en"

                    // Day 1
                    val d1_date = ThemeScheduler.atTime(21, 0, baseDate)
                    // Each step compares its time with the clock read at that moment. If
                    // atTime(21, 0, baseDate) is already past, this step is dropped and the later
                    // days are still tried.
                    if (d1_date > System.currentTimeMillis()) {
                        themeScheduler.scheduleNotification("day0to1", d1_date, getAppString(R.string.day0_to_day1_title), getAppString(R.string.day0_to_day1_body), MyApp.language.gettingStartedUrl(), "day1_" + lang)
                    }

                    // Day 2
                    val d2_date = ThemeScheduler.atTime(21, 0, ThemeScheduler.addDays(2, baseDate))
                    // The steps use offsets of 0, 2, 3, 4, 5 and 6 days from baseDate at fixed
                    // hours, and each step has its own identifier string.
                    if (d2_date > System.currentTimeMillis()) {
                        themeScheduler.scheduleNotification("day2", d2_date, getAppString(R.string.day2_title), getAppString(R.string.day2_body), "https://links.example/applink/?t=template", "day2_" + lang)
                    }

                    // Day 3
                    val d3_date = ThemeScheduler.atTime(17, 0, ThemeScheduler.addDays(3, baseDate))
                    if (d3_date > System.currentTimeMillis()) {
                        themeScheduler.scheduleNotification("day3", d3_date,
                            getAppString(R.string.day3_title), getAppString(R.string.day3_body),
                            "https://links.example/applink/?t=widget", "day3_" + lang)
                    }
                    // Day 4 at 20:15 (8:15 PM)
                    val d4_date = ThemeScheduler.atTime(20, 15, ThemeScheduler.addDays(4, baseDate))
                    if (d4_date > System.currentTimeMillis()) {
                        themeScheduler.scheduleNotification("day4_icon", d4_date,
                            getAppString(R.string.day4_icon_title), getAppString(R.string.day4_icon_body),
                            "https://links.example/applink/?t=create&c=iconset", "day4_" + lang)
                    }
                    // Day 5 at 20:15
                    val d5_date = ThemeScheduler.atTime(20, 15, ThemeScheduler.addDays(5, baseDate))
                    if (d5_date > System.currentTimeMillis()) {
                        themeScheduler.scheduleNotification("day5_ios17", d5_date,
                            getAppString(R.string.day5_ios17_title), getAppString(R.string.day5_ios17_body),
                            "https://links.example/applink/?t=create&c=livephoto", "day5_" + lang)
                    }
                    // Day 6 at 20:15
                    val d6_date = ThemeScheduler.atTime(20, 15, ThemeScheduler.addDays(6, baseDate))
                    if (d6_date > System.currentTimeMillis()) {
                        themeScheduler.scheduleNotification("day6_widgetNotSet", d6_date,
                            getAppString(R.string.day6_widgetNotSet_title), getAppString(R.string.day6_widgetNotSet_body),
                            "https://links.example/applink/?t=create&c=widget", "day6_" + lang)
                    }
                }



                // Each run block builds its own tag and Calendar, so the even-month and odd-month
                // searches share no state.
                run {
                    val tag = themeScheduler.buildTag()

                    val tagName = tag.name

                    val today = Calendar.getInstance()


                    // Second Sunday of the next even month, looking up to a year ahead
                    var selectedDate: Long? = null
                    // Each iteration inspects one month. m is 1-based, so March gives m = 3 and is
                    // skipped, while April gives 4 and its second Sunday at 17:00 is tried. A null
                    // or past candidate moves the calendar to the month nextMonthPair returns, and
                    // its second value gets - 1 for Calendar.
                    for (i in 1..12) {
                        val y = today.get(Calendar.YEAR)
                        val m = today.get(Calendar.MONTH) + 1

                        if (m % 2 != 0) {
                            val next = nextMonthPair(y, m)
                            today.set(next.first, next.second - 1, 1, 0, 0, 0)
                            continue
                        }

                        val candidate = findNthWeekdayMillis(y, m, Calendar.SUNDAY, 2, 17, 0)
                        if (candidate != null && candidate > System.currentTimeMillis()) {
                            selectedDate = candidate
                            break
                        }

                        val next = nextMonthPair(y, m)
                        today.set(next.first, next.second - 1, 1, 0, 0, 0)
                    }

                    // selectedDate stays null when no iteration found a future date, and then
                    // nothing is scheduled. The time is checked against the clock once more just
                    // before scheduling.
                    if (selectedDate != null) {
                        val d = selectedDate
                        if (d > System.currentTimeMillis()) {
                            // String.format puts the tag name into the localized title and body.
                            // The link carries tag.key and the image comes from tag.imageURL.
                            themeScheduler.scheduleNotification(
                                "evenMonthSecondSun", d,
                                String.format(getAppString(R.string.evenMonthSecondSunTitle), tagName),
                                String.format(getAppString(R.string.evenMonthSecondSunBody), tagName),
                                "https://links.example/applink/?t=search_template&c=" + tag.key,
                                tag.imageURL
                            )
                        }
                    }
                }

                // This search mirrors the one above but skips even months, so m = 3 is tried and m
                // = 4 skipped. Its id, oddMonthSecondSun, differs from the even one, so both can
                // be scheduled in the same run.
                run {
                    val tag = themeScheduler.buildTag()

                    val tagName = tag.name

                    val today = Calendar.getInstance()


                    // Second Sunday of the next odd month, looking up to a year ahead
                    var selectedDate: Long? = null
                    for (i in 1..12) {
                        val y = today.get(Calendar.YEAR)
                        val m = today.get(Calendar.MONTH) + 1

                        if (m % 2 == 0) {
                            val next = nextMonthPair(y, m)
                            today.set(next.first, next.second - 1, 1, 0, 0, 0)
                            continue
                        }

                        val candidate = findNthWeekdayMillis(y, m, Calendar.SUNDAY, 2, 17, 0)
                        if (candidate != null && candidate > System.currentTimeMillis()) {
                            selectedDate = candidate
                            break
                        }

                        val next = nextMonthPair(y, m)
                        today.set(next.first, next.second - 1, 1, 0, 0, 0)
                    }

                    if (selectedDate != null) {
                        val d = selectedDate
                        if (d > System.currentTimeMillis()) {
                            themeScheduler.scheduleNotification(
                                "oddMonthSecondSun", d,
                                String.format(getAppString(R.string.oddMonthSecondSunTitle), tagName),
                                String.format(getAppString(R.string.oddMonthSecondSunBody), tagName),
                                "https://links.example/applink/?t=search_template&c=" + tag.key,
                                tag.imageURL
                            )
                        }
                    }
                }

                run {
                    // The icon and widget notifications each call findNextEvenWeek themselves and
                    // schedule under separate ids with no image argument. A null result skips the
                    // block.
                    val nextEvenDate = findNextEvenWeek()
                    if (nextEvenDate != null) {
                        val d = nextEvenDate
                        if (d > System.currentTimeMillis()) {
                            themeScheduler.scheduleNotification(
                                "firstSatEvenWeek_icon", d,
                                getAppString(R.string.firstSatEvenWeek_icon_title), getAppString(R.string.firstSatEvenWeek_icon_body),
                                "https://links.example/applink/?t=create&c=iconset", null)
                        }
                    }
                }

                run {
                    val nextEvenDate = findNextEvenWeek()
                    if (nextEvenDate != null) {
                        val d = nextEvenDate
                        if (d > System.currentTimeMillis()) {
                            themeScheduler.scheduleNotification(
                                "firstSatEvenWeek_widget", d,
                                getAppString(R.string.firstSatEvenWeek_widget_title), getAppString(R.string.firstSatEvenWeek_widget_body),
                                "https://links.example/applink/?t=create&c=widget", null)
                        }
                    }
                }
            }
        }
    }
    catch (e: Exception) {
        // An exception anywhere in the IO block ends the whole task: steps after the failing one
        // are not attempted, and logError is the only record of it.
        Logger.logError()
    }
}
