package com.sytenia.widget

import android.Manifest
import android.appwidget.AppWidgetManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.BatteryManager
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.reminder.ReminderDbHelper
import app.widget.BaseWidgetProvider
import app.widget.WidgetStyle
import app.widget.flip.FlipWidgetPreview
import app.widget.flip.PreviewOptions
import app.widget4.BaseContextWrapper
import app.widget4.WidgetSize
import com.google.firebase.firestore.FirebaseFirestore
import com.sytenia.MainActivity
import com.sytenia.R
import com.sytenia.helper.ImageRemoteViewsService
import com.sytenia.model.WidgetSetModel
import com.sytenia.start.ApiServerRule
import com.sytenia.start.AppRunner
import com.sytenia.widget.music.MusicControlReceiver
import music.MusicPlaybackState
import music.MusicSessionManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Each widget kind, placed and updated through its provider from a design saved in prefs
 * "widget_<size>_<slot>", is drawn by its view from the design's data into the image the RemoteViews
 * show. [DrawnTextCanvas] keeps the texts the view drew into that image.
 */
@RunWith(AppRunner::class)
@Config(shadows = [DrawnTextCanvas::class])
class WidgetKindsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs get() = app.getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
    private val manager get() = AppWidgetManager.getInstance(app)
    /**
     * Texts the shadowed Canvas recorded; the list is static, so place clears it before each
     * render.
     */
    private val drawn get() = DrawnTextCanvas.texts
    /**
     * Serves the HTTP calls the widgets make, such as the YouTube channel fetch.
     */
    @get:Rule val server = ApiServerRule()

    /** Places a widget of the design's size, saves the design under its own slot and runs onUpdate. */
    private fun place(slot: Int, design: JSONObject): Int {
        // The size is the style's prefix: "medium_digitalclock_date_calendar" gives "medium".
        val size = design.getString("designStyle").substringBefore("_")
        // Any prefix other than "large" or "medium" falls back to the small provider.
        val provider: BaseWidgetProvider = when (size) { "large" -> WidgetLarge(); "medium" -> WidgetMedium(); else -> WidgetSmall() }
        val id = shadowOf(manager).createWidget(provider.javaClass, R.layout.single_small_widget)
        // The slot number ties the widget id to the design key; for example, slot 2 on medium
        // gives "medium_widgetId_<id>" = 2 and "widget_medium_2".
        prefs.edit().putInt("${size}_widgetId_$id", slot).putString("widget_${size}_$slot", design.toString()).commit()
        drawn.clear()
        provider.onUpdate(app, manager, intArrayOf(id))
        // Drains main-thread work posted during onUpdate, so the drawing finishes before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
        return id
    }

    /**
     * Returns null when the image view is missing or its drawable is not a BitmapDrawable, which
     * fails the assertNotNull checks.
     */
    private fun shownImage(id: Int): Bitmap? =
        (shadowOf(manager).getViewFor(id).findViewById<ImageView>(R.id.imageView)?.drawable as? BitmapDrawable)?.bitmap

    /**
     * Fixed theme and background colours give every design the colour keys a render reads.
     */
    private fun design(style: String) = JSONObject().put("designStyle", style).put("themeColor", "#FF222222").put("backColor", "#FFFFFFFF")

    @Test
    fun clockDateCalendarKindShowsTheTimeAndThisMonth() {
        val id = place(2, design("medium_digitalclock_date_calendar"))
        assertNotNull(shownImage(id))
        // The month name is formatted with the US locale and uppercased, for example "MAY".
        val month = SimpleDateFormat("MMMM", Locale.US).format(Date()).uppercase()
        assertTrue(drawn.toString(), drawn.contains(month) && drawn.any { Regex("\\d{1,2}:\\d{2}").matches(it) })
        // The highest day number of the current month, such as 31 or 28, must appear among the
        // drawn calendar cells.
        assertTrue(drawn.contains(Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH).toString()))
    }

    @Test
    fun batteryKindShowsTheDeviceBatteryLevel() {
        // The sticky broadcast carries level 57 of scale 100, and the test expects the widget to
        // draw "57%".
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100))
        val id = place(3, design("small_battery_with_number"))
        assertNotNull(shownImage(id))
        assertTrue(drawn.toString(), drawn.contains("57%"))
    }

    @Test
    fun countdownKindShowsTheDaysLeftToTheDesignsDate() {
        // The date is ten calendar days ahead, so the expected countdown is "10".
        val inTenDays = Calendar.getInstance().apply { add(Calendar.DATE, 10) }.time
        // The date is formatted as yyyy-MM-dd in the default locale.
        val id = place(4, design("large_countdown_main").put("text", "Trip").put("date", SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(inTenDays)))
        assertNotNull(shownImage(id))
        assertTrue(drawn.toString(), drawn.containsAll(listOf("Trip", "10")))
    }

    @Test
    fun partnerMemoShowsThePartnersSavedTextOverTheDesigns() {
        // The key is built from the design's partnerItemId and partnerDocId: "p1" and "d1" give
        // "partnerText_p1_d1".
        prefs.edit().putString("partnerText_p1_d1", "From my partner").commit()
        val id = place(5, design("small_memo").put("text", "Design text").put("partnerItemId", "p1").put("partnerDocId", "d1"))
        assertNotNull(shownImage(id))
        // The saved partner text must replace the design's own text, not appear beside it.
        assertTrue(drawn.toString(), drawn.contains("From my partner") && !drawn.contains("Design text"))
    }

    @Test
    fun scheduleKindListsTheDeviceCalendarsNextEvents() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        // Registers CalendarStandIn under the "com.android.calendar" authority, so the widget's
        // calendar query reads its two rows.
        Robolectric.setupContentProvider(CalendarStandIn::class.java, "com.android.calendar")
        val id = place(6, design("small_schedule_calendar"))
        assertNotNull(shownImage(id))
        assertTrue(drawn.toString(), drawn.containsAll(listOf("Dentist", "Team lunch")))
    }

    @Test
    fun mediumScheduleKindListsTheEventsWithoutTheNoScheduleText() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        Robolectric.setupContentProvider(CalendarStandIn::class.java, "com.android.calendar")
        val id = place(17, design("medium_schedule_calendar"))
        assertNotNull(shownImage(id))
        // With events present, the medium layout draws each title with a "・" prefix and must not
        // draw the no-schedule string.
        assertTrue(drawn.toString(), drawn.contains("・Team lunch") && !drawn.contains(app.getString(R.string.no_schedule_text)))
    }

    @Test
    fun reminderKindListsTheRemindersNotYetDone() {
        // Saved as the reminder screen saves one (AddReminderClickListener inserts the row).
        ReminderDbHelper(app).writableDatabase.insert("Reminder", null, ContentValues().apply {
            // The row is due in an hour and done is 0, so it counts as a reminder not yet done.
            put("title", "Buy milk"); put("description", ""); put("datetime", System.currentTimeMillis() + 3_600_000); put("done", 0)
        })
        val id = place(7, design("medium_reminder"))
        assertNotNull(shownImage(id))
        assertTrue(drawn.toString(), drawn.contains("・Buy milk"))
    }

    @Test
    fun weatherKindShowsTheSavedForecast() {
        // Seven days and 24 hours, as the weather API answers (CommonUtils.fetchWeather saves the body).
        val now = System.currentTimeMillis() / 1000
        fun entry(dt: Long) = JSONObject().put("dt", dt).put("humidity", 60)
            .put("weather", JSONArray().put(JSONObject().put("main", "Clear").put("description", "clear sky").put("icon", "01d")))
        // Seven daily entries a day apart, each with min 12.4 and max 19.6; the test expects the
        // range drawn as "12°~20°".
        val daily = JSONArray().apply { for (d in 0 until 7) put(entry(now + d * 86_400L).put("temp", JSONObject().put("min", 12.4).put("max", 19.6))) }
        // Twenty-four hourly entries an hour apart, each at 15.0.
        val hourly = JSONArray().apply { for (h in 0 until 24) put(entry(now + h * 3_600L).put("temp", 15.0)) }
        val weather = JSONObject().put("daily", daily).put("hourly", hourly)
        // The forecast is read from prefs under "weatherJson", so no network call is needed.
        prefs.edit().putString("weatherJson", weather.toString()).commit()
        val id = place(8, design("large_weather_temperature"))
        assertNotNull(shownImage(id))
        assertTrue(drawn.toString(), drawn.containsAll(listOf("12°~20°", "19°")))
    }

    @Test
    fun fortuneKindShowsTheSavedSignWithTheBundledReading() {
        // The sign is stored in lowercase, but the widget is expected to draw it capitalized as
        // "Leo", with its bundled reading text.
        prefs.edit().putString("fortuneSign", "leo").commit()
        val id = place(9, design("small_fortune"))
        assertNotNull(shownImage(id))
        assertTrue(drawn.toString(), drawn.containsAll(listOf("Leo", "A steady day: small steps you take now add up later.")))
    }

    @Test
    fun youtubeKindFetchesItsChannelAndShowsIt() {
        // A VIP user: the widget fetches its channel (GET /youtube/channel) only behind the premium gate.
        prefs.edit().putBoolean("isVip", true).commit()
        try {
            val id = place(10, design("medium_youtube").put("channelId", "UCcatnaps"))
            val until = System.currentTimeMillis() + 10_000
            // The channel fetch is asynchronous, so this polls for up to ten seconds, idling the
            // main looper every 20 ms until the channel title has been drawn.
            while (!drawn.contains("Cat Naps Daily") && System.currentTimeMillis() < until) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
            assertNotNull(shownImage(id))
            assertTrue(drawn.toString(), drawn.contains("Cat Naps Daily"))
            // The fetched body is cached in prefs under "youtubeChannelData_<channelId>_0".
            assertTrue(prefs.getString("youtubeChannelData_UCcatnaps_0", "")!!.contains("The longest nap yet"))
        } finally {
            prefs.edit().remove("isVip").commit()
        }
    }

    @Test
    fun groupKindFetchesTheGroupAndShowsItsMessage() {
        // Seeds the group document first; idle lets the write's main-thread callbacks run before
        // the widget reads it.
        FirebaseFirestore.getInstance().collection("groups").document("g1").set(mapOf("name" to "Family", "uid" to "owner-1"))
        shadowOf(Looper.getMainLooper()).idle()
        val id = place(11, design("small_group").put("groupId", "g1").put("text", "Dinner at 7"))
        assertNotNull(shownImage(id))
        assertTrue(drawn.toString(), drawn.contains("Dinner at 7"))
        // The group's owner uid is cached under "groupUid_<groupId>".
        assertEquals("owner-1", prefs.getString("groupUid_g1", null))
    }

    /**
     * Writes one blank PNG per name and returns their absolute paths as a JSON array, for the
     * flipImages field.
     */
    private fun pictures(vararg names: String) = JSONArray(names.map { name ->
        File(app.filesDir, name).apply {
            outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }.absolutePath
    })

    @Test
    fun flipKindShowsItsPictureAndATapTurnsToTheNext() {
        val id = place(12, design("small_flip").put("flipImages", pictures("flip1.png", "flip2.png", "flip3.png")))
        assertNotNull(shownImage(id))
        // A newly placed flip widget starts at phase 0.
        assertEquals(0, prefs.getInt("flip_phase_$id", -1))
        shadowOf(manager).getViewFor(id).findViewById<View>(R.id.imageFrameLayout)!!.performClick()
        // The click sends a broadcast; the last one recorded must target FlipWidgetTapReceiver.
        val tap = shadowOf(app).broadcastIntents.last()
        assertEquals(FlipWidgetTapReceiver::class.java.name, tap.component?.className)
        FlipWidgetTapReceiver().onReceive(app, tap)
        // The receiver's work is delayed, so the looper advances 200 ms before the phase is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // One tap moves the phase from 0 to 1.
        assertEquals(1, prefs.getInt("flip_phase_$id", -1))
    }

    @Test
    fun flipEditorPreviewShowsTheCardInTheContainerItIsAttachedTo() {
        val picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        val model = WidgetSetModel().apply { activeStyle = WidgetStyle.small_flip; flipImages = mutableListOf(picture, picture) }
        val preview = FlipWidgetPreview(BaseContextWrapper(app), WidgetSize.small, model, 150f, 150f, 0, PreviewOptions())
        val container = FrameLayout(app)
        preview.attach(container)
        // Calling updateWidgetModel after attach must keep exactly one card in the container.
        preview.updateWidgetModel(model, 300, 300)
        assertEquals(1, container.childCount)
    }

    @Test
    fun flipEditorPreviewTakesTapsAgainAfterAModelChangeMidAnimation() {
        val picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        val model = WidgetSetModel().apply { activeStyle = WidgetStyle.small_flip; flipImages = mutableListOf(picture, picture) }
        val preview = FlipWidgetPreview(BaseContextWrapper(app), WidgetSize.small, model, 150f, 150f, 0, PreviewOptions())
        // A tap's steps are queued (EditWidgetClickListener); the model changes before the last one clears isAnimating.
        preview.isAnimating = true
        preview.handler.postDelayed({ preview.isAnimating = false }, 300)
        preview.updateWidgetModel(model, 300, 300)
        // Idling 400 ms covers the queued reset, so the flag must be false even though the model
        // changed first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertFalse(preview.isAnimating)
    }

    @Test
    fun slideKindMovesOnAPictureEachUpdateAndATapOpensTheApp() {
        val id = place(13, design("small_slide").put("flipImages", pictures("slide1.png", "slide2.png", "slide3.png")))
        // Reads the stage place left, which may be any of the three.
        val first = prefs.getInt("slide_stage_$id", -1)
        WidgetSmall().onUpdate(app, manager, intArrayOf(id))
        // Each update moves the stage forward by one and wraps around three pictures: stage 2
        // becomes 0.
        assertEquals((first + 1) % 3, prefs.getInt("slide_stage_$id", -1))
        assertNotNull(shownImage(id))
        shadowOf(manager).getViewFor(id).findViewById<View>(R.id.imageFrameLayout)!!.performClick()
        val tap = shadowOf(app).broadcastIntents.last()
        SlideWidgetTapReceiver().onReceive(app, tap)
        // The slide tap receiver must start MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
    }

    @Test
    fun playKindShowsTheTapHintOverTheStackTheServiceFillsFromTheDesignsVideos() {
        // The path names a file that is never written, so this video is not on the device.
        val video = File(app.filesDir, "live1.gif").absolutePath
        val id = place(14, design("small_play").put("playVideos", JSONArray(listOf(video))))
        val shown = shadowOf(manager).getViewFor(id)
        // The tap hint is drawn into the image over the stack.
        assertTrue(drawn.toString(), drawn.contains("Please Tap"))
        assertEquals(View.VISIBLE, shown.findViewById<View>(R.id.stackView2)!!.visibility)
        // The provider hands the stack the design's key; a video not yet on the device shows one placeholder frame.
        val factory = Robolectric.setupService(ImageRemoteViewsService::class.java).onGetViewFactory(
            Intent().putExtra("targetKey", "widget_small_14").putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        factory.onCreate()
        // The single missing video yields exactly one view.
        assertEquals(1, factory.count)
    }

    @Test
    fun analogClockKindDrawsItsDial() {
        val id = place(15, design("small_clock_simple"))
        assertNotNull(shownImage(id))
        // The simple analog dial draws every hour number from 1 to 12.
        assertTrue(drawn.toString(), drawn.containsAll((1..12).map { it.toString() }))
    }

    @Test
    fun musicKindShowsThePlayingTrackAndItsButtonsReachTheMusicControls() {
        // A VIP user (music styles are premium: otherwise the buttons open the paywall), and the state
        // MusicNotificationListenerService hands MusicSessionManager while a player plays.
        prefs.edit().putBoolean("isVip", true).commit()
        // Sets a playing track as the current session state, so the widget shows "Song A"; the
        // finally block resets it to a stopped, empty track.
        MusicSessionManager.currentTrack = MusicPlaybackState(true, "Song A", "Artist B", "", null, 0L, 180_000L, "com.example.player", System.currentTimeMillis())
        try {
            val shown = shadowOf(manager).getViewFor(place(16, design("small_music")))
            assertEquals("Song A", shown.findViewById<TextView>(R.id.musicTitle)!!.text.toString())
            shown.findViewById<View>(R.id.musicToggle)!!.performClick()
            val sent = shadowOf(app).broadcastIntents.last()
            assertEquals(MusicControlReceiver::class.java.name, sent.component?.className)
            // The toggle button's broadcast targets MusicControlReceiver with the play/pause
            // action.
            assertEquals("com.sytenia.ACTION_TOGGLE_PLAY_PAUSE", sent.action)
        } finally {
            prefs.edit().remove("isVip").commit()
            MusicSessionManager.currentTrack = MusicPlaybackState(false, "", "", "", null, 0L, 0L, "", System.currentTimeMillis())
        }
    }
}

/** The device calendar's instances table, with an event in an hour and one in a day. */
class CalendarStandIn : ContentProvider() {
    /**
     * Returning true marks the provider as loaded.
     */
    override fun onCreate() = true
    /**
     * Every query returns the same two rows whatever the URI, selection or sort: a title, a start
     * time in epoch millis and 0.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
        MatrixCursor(projection).apply {
            // Starts one hour from now.
            addRow(arrayOf<Any>("Dentist", System.currentTimeMillis() + 3_600_000, 0))
            // Starts one day from now.
            addRow(arrayOf<Any>("Team lunch", System.currentTimeMillis() + 86_400_000, 0))
        }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
}
