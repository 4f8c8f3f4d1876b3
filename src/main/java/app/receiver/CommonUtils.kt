package app.receiver

import android.content.Context
import android.content.SharedPreferences
import app.constants.Constants
import app.network.ApiRequest
import app.strings.JsonWrapper
import app.strings.MessageDialogHelper
import app.widget.ForecastItem
import app.widget.ResponseHandler
import callbacks.ResultCallback
import config.AppConfig
import java.io.ByteArrayInputStream
import jsonutil.toListOrEmpty
import android.database.Cursor
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.os.Build
import android.widget.Toast
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteQuery
import com.sytenia.MyApp
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Small shared helpers: strings and toasts, day counts, device checks, the media session choice.
 */
object CommonUtils {
    @JvmStatic
    fun getString(id: Int): String = MyApp.instance.getString(id)

    @JvmStatic
    fun showToast(context: Context, message: String?) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    private fun startOfDay(date: Date): Long {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.timeInMillis
    }

    /** Whole calendar days from the date to today: yesterday gives 1, a future date a negative count. */
    @JvmStatic
    fun daysSince(date: Date): Int =
        Math.round((startOfDay(Date()) - startOfDay(date)) / TimeUnit.DAYS.toMillis(1).toDouble()).toInt()

    /** Whole calendar days from today to the date: tomorrow gives 1, a past date a negative count. */
    @JvmStatic
    fun daysUntil(date: Date): Int = -daysSince(date)

    /** "since yyyy.MM.dd" for the date. */
    @JvmStatic
    fun formatSinceDate(date: Date): String = "since " + SimpleDateFormat("yyyy.MM.dd", Locale.US).format(date)

    /** True while the date lies less than that many days in the past (or in the future). */
    @JvmStatic
    fun isWithinDays(days: Int, date: Date): Boolean =
        System.currentTimeMillis() - date.time < TimeUnit.DAYS.toMillis(days.toLong())

    /** True when the two times lie less than a minute apart. */
    @JvmStatic
    fun isWithinMinute(now: Date, last: Date): Boolean = Math.abs(now.time - last.time) < TimeUnit.MINUTES.toMillis(1)

    /** Whole minutes from the date to now. */
    @JvmStatic
    fun minutesSince(date: Date): Long = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - date.time)

    /** Moves the date by that many days, in place. */
    @JvmStatic
    fun addDays(days: Int, date: Date) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.DAY_OF_YEAR, days)
        date.time = calendar.timeInMillis
    }

    @JvmStatic
    fun isXiaomiDevice(): Boolean =
        Build.MANUFACTURER.equals("xiaomi", ignoreCase = true) || Build.BRAND.equals("xiaomi", ignoreCase = true) ||
            Build.BRAND.equals("redmi", ignoreCase = true) || Build.BRAND.equals("poco", ignoreCase = true)

    /** The last path segment of a url without its query, for saving a download under. */
    @JvmStatic
    fun toFileName(url: String): String = url.substringBefore('?').substringAfterLast('/')

    /** True when the text has hiragana, katakana or kanji in it. */
    @JvmStatic
    fun containsJapanese(text: String): Boolean =
        text.any {
            val block = Character.UnicodeBlock.of(it)
            block == Character.UnicodeBlock.HIRAGANA || block == Character.UnicodeBlock.KATAKANA ||
                block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || block == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS
        }

    @JvmStatic
    fun lowerCase(value: String): String = value.lowercase(Locale.ROOT)

    /** Runs the Room query on the database (the caller is already off the main thread). */
    @JvmStatic
    fun query(database: RoomDatabase, query: SupportSQLiteQuery): Cursor = database.query(query, null)

    /** True when a session's playback state says it is playing. */
    @JvmStatic
    fun isUsableValue(state: Int?): Boolean = state == PlaybackState.STATE_PLAYING

    /** The session to follow: the first playing one, else a buffering one, else a paused one; null otherwise. */
    @JvmStatic
    fun selectActiveController(controllers: List<MediaController>): MediaController? =
        controllers.firstOrNull { it.playbackState?.state == PlaybackState.STATE_PLAYING }
            ?: controllers.firstOrNull { it.playbackState?.state == PlaybackState.STATE_BUFFERING }
            ?: controllers.firstOrNull { it.playbackState?.state == PlaybackState.STATE_PAUSED }

    /** Hands the value to the callback. */
    @JvmStatic
    fun runAction(action: (Any?) -> Any?, value: Boolean) {
        action(value)
    }

    @JvmStatic
    fun dispatch(action: (Any?) -> Any?, value: Boolean) {
        action(value)
    }

    // ─── Weather ───

    /** The weather API path under the API base address. */
    private const val WEATHER_PATH = "/weather"

    private fun weatherPrefs(): SharedPreferences = MyApp.instance.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)

    private fun readDate(key: String): Date? = weatherPrefs().getLong(key, 0L).takeIf { it > 0L }?.let { Date(it) }

    /** True while no weather has been loaded, or the last load is 30 minutes old or more. */
    @JvmStatic
    fun shouldRefreshData(): Boolean {
        val loadedAt = readDate(Constants.WEATHER_LOADED_AT) ?: return true
        return minutesSince(loadedAt) >= 30
    }

    /** The saved city name; empty when none is saved. */
    @JvmStatic
    fun getSavedLocation(): String = weatherPrefs().getString(Constants.CITY_KEY, null).orEmpty()

    /**
     * Requests the forecast for the saved latitude and longitude; ResponseHandler saves the body
     * as WEATHER_JSON and hands null (or an Error on failure) to the completion. Unless forced,
     * fresh data or a request sent within the last minute ends at once with null. Without a
     * saved position the completion gets an Error.
     */
    @JvmStatic
    fun fetchWeather(completion: (Any?) -> Any?, force: Boolean) {
        val prefs = weatherPrefs()
        val latitude = prefs.getString(Constants.LATITUDE_KEY, null).orEmpty()
        val longitude = prefs.getString(Constants.LONGITUDE_KEY, null).orEmpty()
        if (latitude.isEmpty() || longitude.isEmpty()) {
            completion(Error("no saved location"))
            return
        }
        val requestedAt = readDate(Constants.WEATHER_REQUESTED_AT)
        if (!force && (!shouldRefreshData() || (requestedAt != null && minutesSince(requestedAt) < 1))) {
            completion(null)
            return
        }
        // A saved unit choice wins (1 is Celsius); otherwise Japanese and Korean default to Celsius.
        val celsius = if (prefs.contains(AppConfig.KEY_TEMPERATURE_UNIT)) {
            prefs.getInt(AppConfig.KEY_TEMPERATURE_UNIT, 0) == 1
        } else {
            Locale.getDefault().language == "ja" || Locale.getDefault().language == "ko"
        }
        val params = hashMapOf(
            "lat" to latitude,
            "lon" to longitude,
            "units" to if (celsius) "metric" else "imperial",
            "lang" to if (MyApp.isJapanese) "ja" else "en",
        )
        ApiRequest(WEATHER_PATH, params).execute(ResponseHandler(1, ResultCallback { completion(it) }))
    }

    /** The weather refresh of a widget being applied: the same as [fetchWeather]. */
    @JvmStatic
    fun refresh(completion: (Any?) -> Any?, force: Boolean) = fetchWeather(completion, force)

    /** The saved WEATHER_JSON read into daily (payload) and hourly (extra) items; null when none is saved. */
    @JvmStatic
    fun loadWeatherData(): WeatherData? {
        val json = weatherPrefs().getString(Constants.WEATHER_JSON, null)
        if (json.isNullOrEmpty()) return null
        val root = JsonWrapper(ByteArrayInputStream(json.toByteArray(Charsets.UTF_8)))
        val daily = toListOrEmpty(root.getChild("daily")).mapTo(ArrayList()) { ForecastItem(it) }
        val hourly = toListOrEmpty(root.getChild("hourly")).mapTo(ArrayList()) { ForecastItem(it) }
        return WeatherData(daily, hourly)
    }

    /** The day's forecast; while the data is fresh, the first one when none falls on that day. */
    private fun forecastFor(date: Date): ForecastItem? {
        val forecasts = loadWeatherData()?.payload ?: return null
        val day = SimpleDateFormat("yyyyMMdd", Locale.US)
        val wanted = day.format(date)
        return forecasts.firstOrNull { item -> item.timestamp?.let { day.format(Date(it)) } == wanted }
            ?: forecasts.firstOrNull()?.takeIf { !shouldRefreshData() }
    }

    /** The weather font glyph of the day's icon code ("w" + code, as the forecast rows use). */
    @JvmStatic
    fun getWeatherIcon(date: Date): String? =
        forecastFor(date)?.weatherList?.firstOrNull()?.second?.let { MessageDialogHelper.fromRawValue("w$it")?.text }

    /** The day's weather ("Clouds", "Rain" ...); empty without data. */
    @JvmStatic
    fun getWeatherDescription(date: Date): String = forecastFor(date)?.weatherList?.firstOrNull()?.first ?: ""

    /** The day's minimum and maximum, rounded: "13°~24°"; empty without data. */
    @JvmStatic
    fun formatTemperatureRange(date: Date): String {
        val range = forecastFor(date)?.temperatureRange
        val max = range?.max as Float?
        val min = range?.min as Float?
        return if (max == null || min == null) "" else "${Math.round(min)}°~${Math.round(max)}°"
    }

    /** The day's maximum, rounded: "24°"; empty without data. */
    @JvmStatic
    fun formatHighTemperature(date: Date): String {
        val max = forecastFor(date)?.temperatureRange?.max as Float?
        return if (max == null) "" else "${Math.round(max)}°"
    }
}
