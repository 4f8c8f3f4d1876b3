/*
 * Chooses a random theme tag for recommendation and schedules exact-time notification alarms.
 * Scheduled notifications are kept in shared preferences in two places: a string set of
 * identifiers, used to skip repeats, and a JSON list of full notification records.
 * `scheduleNotification` reads the set, may register an alarm, then writes both stores. The
 * companion helpers compute local-time timestamps that callers can pass as trigger times.
 */
package app.widget4

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import app.constants.Constants
import app.ui.WidgetUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sytenia.entity.ScheduledNotification
import com.sytenia.helper.NotificationReceiver
import java.util.Calendar
import app.logging.LogProvider

class ThemeScheduler(val context: Context) {

    /**
     * Maps each tag key to a preview image; many keys share the same image, so the image does not
     * identify the key.
     */
    val themes = mapOf(
        "aesthetic" to "https://images.example/themes/01.jpg?q=70&w=500",
        "simple" to "https://images.example/themes/02.jpg?q=70&w=500",
        "white" to "https://images.example/themes/02.jpg?q=70&w=500",
        "black_and_white" to "https://images.example/themes/02.jpg?q=70&w=500",
        "korea" to "https://images.example/themes/03.jpg?q=70&w=500",
        "cool" to "https://images.example/themes/02.jpg?q=70&w=500",
        "black" to "https://images.example/themes/02.jpg?q=70&w=500",
        "pink" to "https://images.example/themes/04.jpg?q=70&w=500",
        "street" to "https://images.example/themes/05.jpg?q=70&w=500",
        "blue" to "https://images.example/themes/06.jpg?q=70&w=500",
        "cute" to "https://images.example/themes/04.jpg?q=70&w=500",
        "pastel" to "https://images.example/themes/03.jpg?q=70&w=500",
        "retro" to "https://images.example/themes/06.jpg?q=70&w=500",
        "purple" to "https://images.example/themes/07.jpg?q=70&w=500",
        "dark" to "https://images.example/themes/08.jpg?q=70&w=500",
        "neon" to "https://images.example/themes/09.jpg?q=70&w=500",
        "nostalgic" to "https://images.example/themes/10.jpg?q=70&w=500",
        "green" to "https://images.example/themes/11.jpg?q=70&w=500",
        "girly" to "https://images.example/themes/04.jpg?q=70&w=500",
        "brown" to "https://images.example/themes/12.jpg?q=70&w=500",
        "beige" to "https://images.example/themes/13.jpg?q=70&w=500",
        "gray" to "https://images.example/themes/04.jpg?q=70&w=500",
        "gothic_fashion" to "https://images.example/themes/04.jpg?q=70&w=500",
        "colorful" to "https://images.example/themes/06.jpg?q=70&w=500",
        "natural" to "https://images.example/themes/14.jpg?q=70&w=500",
        "balletcore" to "https://images.example/themes/03.jpg?q=70&w=500",
        "emo" to "https://images.example/themes/15.jpg?q=70&w=500",
        "cat" to "https://images.example/themes/16.jpg?q=70&w=500",
        "sea" to "https://images.example/themes/17.jpg?q=70&w=500",
        "bear" to "https://images.example/themes/18.jpg?q=70&w=500",
        "sparkle" to "https://images.example/themes/19.jpg?q=70&w=500",
        "indie" to "https://images.example/themes/20.jpg?q=70&w=500",
        "preppy" to "https://images.example/themes/21.jpg?q=70&w=500",
        "neutral" to "https://images.example/themes/22.jpg?q=70&w=500",
        "red" to "https://images.example/themes/01.jpg?q=70&w=500",
        "marble" to "https://images.example/themes/23.jpg?q=70&w=500",
        "light_blue" to "https://images.example/themes/06.jpg?q=70&w=500",
        "orange" to "https://images.example/themes/24.jpg?q=70&w=500",
        "kawaii" to "https://images.example/themes/05.jpg?q=70&w=500",
        "yellow" to "https://images.example/themes/25.jpg?q=70&w=500",
        "y2k" to "https://images.example/themes/04.jpg?q=70&w=500",
        "y3k" to "https://images.example/themes/26.jpg?q=70&w=500"
    )

    /**
     * Opened on first access, so building the scheduler does not touch storage; every read and
     * write below goes through this one preferences file.
     */
    val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(
            Constants.PREFS_NAME,
            Context.MODE_PRIVATE
        )
    }

    fun buildTag(): RecommendItem {

        // `randomOrNull` yields null only for an empty map, so the "simple" fallback applies only
        // if `themes` has no entries.
        val recommendedTagKey = themes.keys.toList().randomOrNull() ?: "simple"
        // Forms the resource suffix: "light_blue" stays "light_blue", while a key such as "Light
        // Blue" would become "light_blue", looked up as "tag_light_blue".
        val localizedKey = recommendedTagKey.lowercase().replace(" ", "_")

        var displayName = WidgetUtils.capitalizeWord(recommendedTagKey)
        val localizedName =
            WidgetUtils.getStringResourceByName("tag_$localizedKey")
        // A localized string resource takes precedence; without one, the capitalized raw key is
        // shown.
        if (localizedName != null) {
            displayName = localizedName
        }

        // The lookup uses the unmodified key, which always comes from `themes` or is the fallback
        // "simple", so it finds an entry.
        val imageUrl = themes[recommendedTagKey]

        return RecommendItem(
            key = recommendedTagKey,
            name = displayName,
            imageUrl = imageUrl
        )
    }

    /**
     * Returns an empty list when nothing is stored, because the default "[]" parses to an empty
     * list; malformed stored JSON makes Gson throw.
     */
    fun loadScheduledNotifications(): MutableList<ScheduledNotification> {

        val gson = Gson()

        val json = prefs.getString(
            "scheduled_notifications_json",
            "[]"
        )

        // The anonymous `TypeToken` subclass keeps the generic element type, so Gson builds
        // `ScheduledNotification` objects rather than untyped maps.
        val type = object : TypeToken<MutableList<ScheduledNotification>>() {}.type

        return gson.fromJson(
            json ?: "[]",
            type
        )
    }

    fun scheduleNotification(
        identifier: String,
        triggerTime: Long,
        title: String,
        body: String,
        url: String?,
        imageUrl: String?
    ) {

        val scheduledIds =
            prefs.getStringSet("scheduled_ids", mutableSetOf())
                ?: mutableSetOf()

        // A repeated identifier returns here, so it neither re-arms an alarm nor replaces its
        // stored record.
        if (scheduledIds.contains(identifier)) {
            return
        }

        // The alarm is only set while the time is still ahead
        if (triggerTime >= System.currentTimeMillis()) {

            val alarmManager =
                context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

            // Android 12+ safety
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                !alarmManager.canScheduleExactAlarms()
            ) {
                // When exact alarms are not permitted on Android 12 and later, no alarm is set,
                // but execution still continues to record the identifier.
                LogProvider.d("Exact alarms not allowed")
            } else {

                // The extras carry the notification content inside the broadcast; note the key
                // spelling "imageURL".
                val intent = Intent(context, NotificationReceiver::class.java).apply {
                    putExtra("identifier", identifier)
                    putExtra("title", title)
                    putExtra("body", body)
                    putExtra("url", url)
                    putExtra("imageURL", imageUrl)
                }

                // The request code comes from the identifier's hash, so identifiers with equal
                // hash codes address the same PendingIntent, and FLAG_UPDATE_CURRENT replaces its
                // extras; an immutability flag must be given when targeting Android 12 and later.
                val pending = PendingIntent.getBroadcast(
                    context,
                    identifier.hashCode(),
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or
                            PendingIntent.FLAG_IMMUTABLE
                )

                try {

                    // Uses a wall-clock time that wakes the device and can fire even while it is
                    // idle in Doze.
                    alarmManager.setExactAndAllowWhileIdle(
                        AlarmManager.RTC_WAKEUP,
                        triggerTime,
                        pending
                    )

                    LogProvider.d("Alarm scheduled for $triggerTime")

                } catch (e: SecurityException) {

                    // Registering an exact alarm can throw a SecurityException when permission is
                    // missing; catching it lets the identifier and record still be saved.
                    e.printStackTrace()

                    LogProvider.d("Failed to schedule alarm")
                }
            }
        }

        // Save ID
        val updatedIds =
            (prefs.getStringSet("scheduled_ids", mutableSetOf())
                ?: mutableSetOf()).toMutableSet()
        // Reached whether the alarm was set, refused, or skipped for a past time, so the
        // identifier is marked regardless and later calls with it return early. The set from
        // `getStringSet` must not be modified, hence the copy.
        updatedIds.add(identifier)

        // `apply` updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit()
            .putStringSet("scheduled_ids", updatedIds)
            .apply()

        val notification = ScheduledNotification(
            identifier,
            triggerTime,
            title,
            body,
            url,
            imageUrl
        )

        val gson = Gson()

        // Removing any entry with the same identifier keeps at most one record per identifier; the
        // new record is appended at the end.
        val notifications =
            loadScheduledNotifications()
                .filter {
                    it.identifier != notification.identifier
                }
                .toMutableList()

        notifications.add(notification)

        // The whole list is serialized and stored again on each call.
        val json = gson.toJson(notifications)

        prefs.edit()
            .putString(
                "scheduled_notifications_json",
                json
            )
            .apply()
    }

    companion object {

        private val calendar: Calendar = Calendar.getInstance()

        /**
         * Keeps the calendar date of `timeMillis` in the default time zone and sets the hour and
         * minute, with seconds set to zero; milliseconds stay as in the input. For example,
         * 10:37:25.500 with hour 8 and minute 0 gives 08:00:00.500 on the same day, which is
         * earlier than the input. Out-of-range values roll over leniently, so hour 25 lands on the
         * next day.
         */
        fun atTime(
            hour: Int,
            minute: Int,
            timeMillis: Long
        ): Long {

            val calendar = Calendar.getInstance()

            calendar.timeInMillis = timeMillis

            calendar.set(
                Calendar.HOUR_OF_DAY,
                hour
            )

            calendar.set(
                Calendar.MINUTE,
                minute
            )

            calendar.set(
                Calendar.SECOND,
                0
            )

            return calendar.timeInMillis
        }

        /**
         * `Calendar.add` carries over into the month and year, so 30 January plus 3 days gives 2
         * February, and the local time of day is kept across a daylight-saving change; negative
         * `days` moves backward.
         */
        fun addDays(
            days: Int,
            timeMillis: Long
        ): Long {

            val calendar = Calendar.getInstance()

            calendar.timeInMillis = timeMillis

            calendar.add(
                Calendar.DAY_OF_MONTH,
                days
            )

            return calendar.timeInMillis
        }
    }
}
