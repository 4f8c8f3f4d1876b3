package app.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.View
import app.actions.DeviceBrands
import app.codec.StreamCodec
import app.constants.WidgetSizes
import app.events.EventSource
import app.format.SizeFormat
import app.keys.PrefKeys
import app.logging.LogTree
import app.math.IntRanges
import music.MusicSessionManager
import app.prefs.PrefsUtils
import app.strings.JsonWrapper
import app.text.TextCompare
import app.text.TextSearch
import app.ui.WidgetUtils
import app.widget.flip.FlipWidgetRenderer
import app.widget2.BatteryWidgetView
import app.widget2.ClockDayWidgetView
import app.widget2.DateTimeWidget
import app.widget2.DateWeatherWidgetView
import app.widget2.HoroscopeWidgetCompact
import app.widget2.HoroscopeWidgetFull
import app.widget2.LargeChannelWidgetView
import app.widget2.LargeClockCalendarWidgetView
import app.widget2.LargeCountdownMainView
import app.widget2.LargeFortuneWidgetView
import app.widget2.LargeWeatherTemperatureView
import app.widget2.MusicWidgetView
import app.widget2.ScheduleWidget
import app.widget2.SingleTextWidget
import app.widget2.TextOverlayWidgetView
import app.widget2.WidgetView
import app.widget3.SlideWidgetController
import app.widget4.ReminderPrefs
import app.widget4.UrlHandler
import app.widget4.WidgetSize
import com.sytenia.R
import com.sytenia.entity.RecordIconEntity
import com.sytenia.model.WidgetSetManager
import com.sytenia.model.WidgetSetModel
import com.sytenia.widget.SmallWidgets.SmallClockView
import java.time.LocalDateTime
import java.util.Calendar
import java.util.Date
import widget.ChannelWidgetView
import widget.DateBatteryWidgetView
import widget.DateTimeWidgetView
import widget.DateTimeWidgetView2
import widget.DualImageWidgetView
import widget.ImageWidgetView
import widget.ImageWidgetView3
import widget.LayerWidgetView
import widget.MediumMemoWidgetView
import widget.MediumMusicWidgetView
import widget.MediumReminderWidgetView
import widget.PhotoWidgetView
import widget.ScheduleWidgetView
import widget.SmallClockWidgetView
import widget.ThumbnailWidgetView
import widget.WeatherWidgetView
import widget2.AnimatedPreviewView
import widget2.BatteryWidgetView2
import widget2.CalendarWidgetView
import widget2.ClockWidgetView
import widget2.ClockWidgetView2
import widget2.ClockWidgetView3
import widget2.DateWidgetView
import widget2.FortuneWidgetView
import widget2.GroupWidgetView
import widget2.MediumMascotWidget
import widget2.MediumPhotoWidget
import widget2.RankWidgetView
import widget2.RecordWidgetView
import widget2.ScheduleListWidgetView
import widget2.ScheduleSmallWidgetView
import widget2.SignWidgetView
import widget2.SimpleWidgetView
import widget2.SingleLabelWidget
import widget2.SmallMascotCircleView
import widget2.SmallMascotView
import widget2.SmallMemoWidgetView
import widget2.SmallMusicWidgetView
import widget2.SmallPhotoView
import widget2.TimeLabelWidget
import widget2.TimeWidgetView
import widget2.TimeWidgetView2
import widget2.WeatherInfoWidgetView
import widget2.WeatherWidgetLarge
import widget2.WeatherWidgetSmall
import widget2.WeekWidgetView

/**
 * Renders one widget instance from a style and model into bitmaps, pushes them as RemoteViews, and
 * schedules the next refresh.
 */
abstract class BaseWidgetProvider : AppWidgetProvider() {

    /**
     * These are process-wide: they are shared by every subclass and instance. LinkedHashMap
     * iterates in insertion order.
     */
    companion object {

        @JvmField
        val mainHandler = Handler(Looper.getMainLooper())

        @JvmField
        val lastRenderByWidget = LinkedHashMap<Int, Bitmap>()

        @JvmField
        val alternateLayoutCache = LinkedHashMap<Pair<Int, String>, Bitmap>()

        @JvmField
        val animateCache = LinkedHashMap<String, Bitmap>()

    }

    /**
     * These are overwritten at the start of each render and shrunk by the retry loops on rejected
     * updates.
     */
    @JvmField
    var bitmapWidth = 0

    @JvmField
    var bitmapHeight = 0


    /**
     * Precondition: widgetModel is mutated in place, since memo, event and label text are written
     * into it before drawing. Callers see those values after return.
     */
    fun renderWidget(
        context: Context,
        appWidgetManager: AppWidgetManager,
        widgetIndex: Int,
        level: Int,
        widgetModel: WidgetSetModel,
    ) {

        val packageNameStr = context.packageName
        // A null kind or size key returns before anything is drawn, pushed or scheduled.
        val widgetType = providerKind() ?: return
        val size = widgetSizeKey() ?: return

        val screenWidth = context.resources.displayMetrics.widthPixels
        LogTree.debug()
        var screenWidthNew =
            (PrefsUtils.readFloatPref(ReminderPrefs.screenWidthNew.key())
                ?: WidgetUtils.getScaledScreenWidth(context)).toInt()

        // A stored width below 10 is treated as unusable, including a stored 0, and is recomputed.
        // A missing pref falls back the same way. toInt truncates, so 1079.9 becomes 1079.
        if (screenWidthNew < 10) {
            screenWidthNew = WidgetUtils.getScaledScreenWidth(context).toInt()
        }

        val style: WidgetStyle = widgetModel.getActiveStyle()
        val category = widgetModel.groupId()

        if (widgetModel.isPartnerItemEditable()) {
            val partnerId = widgetModel.partnerItemId()
            val partnerDocId = widgetModel.partnerDocId()
            // The keys follow "<prefix>_<partnerId>_<partnerDocId>"; for example, partner 7 and
            // doc "a1" give "<prefix>_7_a1".
            val memoText0 = PrefsUtils.readStringPref(PrefKeys.textPrefix() + "_" + partnerId + "_" + partnerDocId)
            val memoText1 = PrefsUtils.readStringPref(PrefKeys.text1Prefix() + "_" + partnerId + "_" + partnerDocId)
            val memoText2 = PrefsUtils.readStringPref(PrefKeys.text2Prefix() + "_" + partnerId + "_" + partnerDocId)
            val memoText3 = PrefsUtils.readStringPref(PrefKeys.text3Prefix() + "_" + partnerId + "_" + partnerDocId)
            val memoSize = PrefsUtils.readIntPref(PrefKeys.sizePrefix() + "_" + partnerId + "_" + partnerDocId)
            val memoDate = PrefsUtils.readDatePref(PrefKeys.datePrefix() + "_" + partnerId + "_" + partnerDocId)
            // Schedule-calendar styles are cleared first so that memo fallbacks below cannot keep
            // earlier text.
            if (TextSearch.containsText(style.name, "_schedule_calendar")) {
                widgetModel.setText("")
                widgetModel.setText1("")
                widgetModel.setText2("")
                widgetModel.setText3("")
            }
            // An empty stored memo keeps the model's current text. For schedule-calendar styles
            // that text was just cleared above, so they show blank rather than stale text when
            // nothing is stored.
            widgetModel.setText(if (memoText0.isEmpty()) widgetModel.text() else memoText0)
            widgetModel.setText1(if (memoText1.isEmpty()) widgetModel.text1() else memoText1)
            widgetModel.setText2(if (memoText2.isEmpty()) widgetModel.text2() else memoText2)
            widgetModel.setText3(if (memoText3.isEmpty()) widgetModel.text3() else memoText3)
            // The stored size is applied unconditionally, even when no pref exists for this key.
            // The date, by contrast, falls back to the model's own value when the pref is null.
            widgetModel.setSize(memoSize)
            widgetModel.setDate(memoDate ?: widgetModel.date())
            LogTree.debug()
        } else {
            // "_schedule_calendar" is tested before "reminder", so a name containing both takes
            // the calendar path.
            if (TextSearch.containsText(style.name, "_schedule_calendar")) {
                widgetModel.setText("")
                widgetModel.setText1("")
                widgetModel.setText2("")
                widgetModel.setText3("")
                val events = EventSource(21).calendarEvents(context)
                // Only the first two events are shown: text/text1 for the first and text2/text3
                // for the second. The size keeps the full count, which may exceed 2.
                if (events.size > 0) {
                    widgetModel.setText(events[0].title)
                    widgetModel.setText1(events[0].timeString)
                }
                if (events.size > 1) {
                    widgetModel.setText2(events[1].title)
                    widgetModel.setText3(events[1].timeString)
                }
                widgetModel.setSize(events.size)
            } else if (TextSearch.containsText(style.name, "reminder")) {
                widgetModel.setText("")
                widgetModel.setText1("")
                widgetModel.setText2("")
                widgetModel.setText3("")
                val reminders = EventSource(21).reminders(context)
                // Reminders leave text empty and use only text1 and text2 for the first two
                // titles. The size is the full count.
                if (reminders.size > 0) {
                    widgetModel.setText1(reminders[0].title)
                }
                if (reminders.size > 1) {
                    widgetModel.setText2(reminders[1].title)
                }
                widgetModel.setSize(reminders.size)
            }
        }

        style.toString()
        LogTree.debug()

        val resolvedWidgetSize = UrlHandler.parseSourceKind(size)
        val isStaticWallpaper = isStaticLayout(context, style)
        // The resize check runs only for resizable styles; for others it is short-circuited and
        // resizePending is false.
        val resizePending = style.isResizable && isResizeReloadPending(
            widgetIndex
        )
        val screenWidthFloat = screenWidthNew.toFloat()
        val aspect = when (size) {
            WidgetSize.large.key() -> WidgetSizes.large
            WidgetSize.medium.key() -> WidgetSizes.medium
            else -> WidgetSizes.small
        }
        // The height comes from the width and the aspect ratio, truncated. For example, a width of
        // 1080 and a 2:1 aspect give 540.
        val screenHeight =
            (screenWidthFloat / (aspect.width().toFloat() / aspect.height())).toInt()

        var targetWidth = screenWidthNew
        var targetHeight = screenHeight

        // Only static layouts with a parseable size get computeBitmapSize dimensions. All others
        // keep the screen-derived width and height.
        if (isStaticWallpaper && resolvedWidgetSize != null) {
            val dims =
                computeBitmapSize(
                    context,
                    widgetIndex,
                    resolvedWidgetSize,
                    screenWidthNew,
                    screenHeight,
                )
            targetWidth = dims.first
            targetHeight = dims.second
        }

        // These are set before the capture callback is built, which receives this provider.
        this.bitmapWidth = targetWidth
        this.bitmapHeight = targetHeight
        LogTree.debug()

        val layoutId =
            if (size == WidgetSize.large.key())
                R.layout.single_large_widget
            else if (size == WidgetSize.medium.key())
                R.layout.single_medium_widget
            else if (size == WidgetSize.small.key())
                R.layout.single_small_widget
            else R.layout.single_default_widget

        val mainLayoutId =
            if (style.isResizable) {
                if (size == WidgetSize.large.key())
                    R.layout.main_large_resized_widget
                else if (size == WidgetSize.medium.key())
                    R.layout.main_medium_resized_widget
                else R.layout.main_small_resized_widget
            } else if (style.isCompact) {
                R.layout.main_small_widget_compact
            } else {
                layoutId
            }

        style.name
        LogTree.debug()

        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)

        val capture = WidgetCaptureCallback(
            isStaticWallpaper,
            this,
            screenWidthNew,
            screenHeight,
        )

        // Icon widgets are drawn from a stored record rather than from the style chain and never
        // reach scheduleAlarm.
        if (widgetType == "iconwidget") {
            WidgetSetManager.ensureLoaded(context)
            // The widget id is formatted into the key pattern as a string.
            val bitmapKey = String.format(PrefKeys.iconWidgetKeyFormat(), widgetIndex.toString())
            val jsonBase64 = PrefsUtils.readStringPref(bitmapKey)

            LogTree.debug()

            // With no stored icon record, the widget is left as it was and no refresh alarm is
            // set.
            if (jsonBase64.isEmpty()) {
                LogTree.debug()
                return
            }

            // The stored string is decoded into a stream and parsed as JSON into a
            // RecordIconEntity.
            val jsonStream = StreamCodec.decodeToStream(jsonBase64)
            val reader = JsonWrapper(jsonStream)
            val obj = RecordIconEntity(reader)

            val widgetBitmap = WidgetUtils.loadBitmapFromPath(obj.imgPath)

            // A null image also returns silently. Every icon-widget outcome returns before the
            // common path below.
            if (widgetBitmap != null) {
                bitmapWidth = widgetBitmap.width
                this.bitmapHeight = widgetBitmap.height

                LogTree.debug()

                // Retry with a halved size until the RemoteViews are accepted, at most 5 times.
                var rendered = false
                var attempts = 0
                while (!rendered && attempts < 5) {
                    attempts++
                    try {
                        val widgetViews =
                            buildRemoteViews(
                                context,
                                widgetIndex,
                                packageNameStr,
                                mainLayoutId,
                                obj,
                                widgetBitmap,
                                style,
                            )

                        SizeFormat.formatBytes(widgetBitmap.byteCount)
                        LogTree.debug()

                        appWidgetManager.updateAppWidget(widgetIndex, widgetViews)
                        rendered = true
                        continue
                    } catch (e: IllegalArgumentException) {
                        bitmapWidth = bitmapWidth / 2
                        this.bitmapHeight = bitmapHeight / 2

                        e.toString()
                        LogTree.warn()
                        LogTree.debug()
                    }
                }

                LogTree.debug()
                return
            }
            return
        }

        var frontBitmap: Bitmap? = null
        var backBitmap: Bitmap? = null
        var overlayBitmap: Bitmap? = null

        // Any style whose name contains "small_clock" skips the whole chain below and is drawn by
        // SmallClockView.
        if (!TextSearch.containsText(style.name, "small_clock")) {
            if (style == WidgetStyle.small_memo || style == WidgetStyle.small_photo) {
                val view = SmallMemoWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_battery || style == WidgetStyle.small_battery_with_number) {
                val view = BatteryWidgetView2(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_battery_photo) {
                val view = SmallPhotoView(context)
                view.applyStyle(style, screenWidthNew, screenHeight, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_battery_mascot) {
                val view = SmallMascotView(context)
                view.applyStyle(style, screenWidthNew, screenHeight, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_battery_mascot_circle) {
                val view = SmallMascotCircleView(context)
                view.applyStyle(style, screenWidthNew, screenHeight, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_time_battery ||
                style == WidgetStyle.small_time_battery_with_number ||
                style == WidgetStyle.small_time_date
            ) {
                val view = ClockWidgetView2(context)
                widgetModel.getOptions().toString()
                LogTree.debug()
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_time_left) {
                val view = ClockWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_date || style == WidgetStyle.small_date_calendar_slash) {
                val view = DateWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_date_left) {
                val view = WeekWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_calendar_simple_circle ||
                style == WidgetStyle.small_calendar_simple_square
            ) {
                val view = CalendarWidgetView(context)
                view.bind(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_countdown) {
                val view = ClockWidgetView3(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_countdown_left) {
                val view = TimeWidgetView2(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_anniversary) {
                val view = TimeWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_anniversary_right) {
                val view = TimeLabelWidget(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_fortune) {
                val view = SignWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_fortune_rank) {
                val view = RankWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_fortune_simple) {
                val view = FortuneWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_youtube) {
                val view = ChannelWidgetView(context, 3)
                ChannelWidgetView.renderFull(view, style, screenWidthNew, screenHeight, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_youtube_play) {
                val view = ChannelWidgetView(context, 2)
                ChannelWidgetView.renderPlay(view, style, screenWidthNew, screenHeight, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.medium_clock_dots_calendar ||
                style == WidgetStyle.medium_clock_sharp_calendar ||
                style == WidgetStyle.medium_clock_dots_with_number_calendar ||
                style == WidgetStyle.medium_clock_retro_calendar ||
                style == WidgetStyle.medium_clock_simple_calendar
            ) {
                val view = SmallClockWidgetView(context)
                view.bind(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.medium_memo || style == WidgetStyle.medium_photo) {
                val view = MediumMemoWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.medium_battery_photo) {
                val view = MediumPhotoWidget(context)
                view.applyStyle(style, screenWidthNew, screenHeight, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.medium_battery_mascot) {
                val view = MediumMascotWidget(context)
                view.applyStyle(style, screenWidthNew, screenHeight, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.medium_date ||
                style == WidgetStyle.medium_digitalclock_battery ||
                style == WidgetStyle.medium_digitalclock_battery_with_number ||
                style == WidgetStyle.medium_digitalclock_date_left
            ) {
                val view = DateBatteryWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.medium_digitalclock_date_battery_calendar ||
                style == WidgetStyle.medium_digitalclock_date_battery_with_number ||
                style == WidgetStyle.medium_digitalclock_date_calendar ||
                style == WidgetStyle.medium_watch_date_calendar_photo ||
                style == WidgetStyle.medium_date_calendar_slash ||
                style == WidgetStyle.medium_date_calendar ||
                style == WidgetStyle.medium_calendar_simple_circle ||
                style == WidgetStyle.medium_calendar_photo ||
                style == WidgetStyle.medium_calendar_simple_square
            ) {
                val view = DualImageWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.medium_countdown) {
                val view = DateTimeWidgetView2(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.medium_anniversary) {
                val view = DateTimeWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.medium_fortune) {
                val view = ImageWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.medium_fortune_rank) {
                val view = ThumbnailWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.medium_fortune_rank_square) {
                val view = PhotoWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.medium_youtube) {
                val view = ChannelWidgetView(context, 1)
                ChannelWidgetView.renderWide(view, style, screenWidthNew, screenHeight, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.medium_youtube_multi) {
                val view = ChannelWidgetView(context, 0)
                ChannelWidgetView.renderMulti(view, style, screenWidthNew, screenHeight, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.large_clock_dots_calendar ||
                style == WidgetStyle.large_clock_sharp_calendar ||
                style == WidgetStyle.large_clock_dots_with_number_calendar ||
                style == WidgetStyle.large_clock_retro_calendar ||
                style == WidgetStyle.large_clock_simple_calendar
            ) {
                val view = LargeClockCalendarWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.large_memo || style == WidgetStyle.large_photo) {
                val view = SingleTextWidget(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.large_date ||
                style == WidgetStyle.large_digitalclock_battery ||
                style == WidgetStyle.large_digitalclock_battery_with_number ||
                style == WidgetStyle.large_digitalclock_date_left
            ) {
                val view = DateTimeWidget(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.large_digitalclock_date_battery_calendar ||
                style == WidgetStyle.large_digitalclock_date_battery_with_number ||
                style == WidgetStyle.large_digitalclock_date_calendar ||
                style == WidgetStyle.large_watch_date_calendar_photo ||
                style == WidgetStyle.large_date_calendar_slash ||
                style == WidgetStyle.large_date_calendar ||
                style == WidgetStyle.large_calendar_photo
            ) {
                val view = BatteryWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.large_calendar_simple_circle ||
                style == WidgetStyle.large_calendar_simple_square
            ) {
                val view = CalendarWidgetView(context)
                view.bind(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_schedule_calendar) {
                val view = ScheduleListWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.medium_schedule_calendar) {
                val view = ScheduleWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.large_schedule_calendar) {
                val view = ScheduleWidget(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_reminder) {
                val view = ScheduleSmallWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.medium_reminder) {
                val view = MediumReminderWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                view.width
                view.height
                LogTree.debug()
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.large_countdown) {
                val view = ClockDayWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.large_countdown_main) {
                val view = LargeCountdownMainView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.large_anniversary) {
                val view = TextOverlayWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.large_anniversary_main) {
                val view = WidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_group || style == WidgetStyle.large_group) {
                widgetModel.groupIds().toString()
                LogTree.debug()
                widgetModel.groupStyles().toString()
                LogTree.debug()

                val view = GroupWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_weather_date) {
                val view = WeatherInfoWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_weather) {
                val view = WeatherWidgetSmall(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_weather_temperature) {
                val view = WeatherWidgetLarge(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.large_weather_date) {
                val view = DateWeatherWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.large_weather_temperature) {
                val view = LargeWeatherTemperatureView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.medium_weather_date ||
                style == WidgetStyle.medium_weather_date_calendar
            ) {
                val view = ImageWidgetView3(context)
                view.bind(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.medium_weather_temperature || style == WidgetStyle.medium_weather) {
                val view = WeatherWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.large_fortune) {
                val view = LargeFortuneWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.large_fortune_rank) {
                val view = HoroscopeWidgetFull(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.large_fortune_simple) {
                val view = HoroscopeWidgetCompact(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.large_youtube) {
                val view = LargeChannelWidgetView(context)
                LargeChannelWidgetView.renderWide(view, style, screenWidthNew, screenHeight, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_play || style == WidgetStyle.medium_play) {
                val view = RecordWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_animate) {
                val view = AnimatedPreviewView(context)
                view.widgetStyle = style
                view.widgetModel = widgetModel
                view.setPreviewSize(screenWidthNew, screenHeight)
                widgetModel.getOptions().current()
                view.showPreview(loadPreviewBitmap(context, widgetModel), false)
                view.setRecordVisible(false)
                // A view that is not attached to a window has no size until it is measured and
                // laid out. EXACTLY specs pin it to the target pixel size before it is drawn.
                view.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        screenWidthNew,
                        View.MeasureSpec.EXACTLY,
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                        screenHeight,
                        View.MeasureSpec.EXACTLY,
                    ),
                )
                view.layout(0, 0, screenWidthNew, screenHeight)
                frontBitmap = capture.invoke(view)
            } else if (style == WidgetStyle.small_music) {
                // On these devices the tonearm is hidden in every composite that would otherwise
                // show it.
                val redmiLegacy = DeviceBrands.isRedmiDevice(context)
                val recordView = SmallMusicWidgetView(context)
                recordView.widgetStyle = style
                recordView.widgetModel = widgetModel
                recordView.applySize(screenWidthNew, screenHeight)
                val manufacturer = android.os.Build.MANUFACTURER
                val brand = android.os.Build.BRAND
                if ((TextCompare.sameText(manufacturer, "motorola") || TextCompare.sameText(brand, "motorola")) &&
                    !resizePending
                ) {
                    // This applies only for the matched brand and only when no resize is pending.
                    // Width minus 40 is kept at least 1, so a 30 px width gives 1 rather than -10.
                    recordView.setTrackInfoWidthPx(IntRanges.atLeast(screenWidthNew - 40, 1))
                }
                val activeController = MusicSessionManager.activeController
                recordView.bindState(MusicSessionManager.getCurrentTrack(), false)
                recordView.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        screenWidthNew,
                        View.MeasureSpec.EXACTLY,
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                        screenHeight,
                        View.MeasureSpec.EXACTLY,
                    ),
                )
                recordView.layout(0, 0, screenWidthNew, screenHeight)
                if (!resizePending) {
                    recordView.setRecordVisible(false)
                    recordView.setArmVisible(false)
                    recordView.setControlsVisible(false)
                    // Each capture reuses the same view, so the order of these visibility toggles
                    // fixes what each layer contains. The back layer has record, arm, controls and
                    // track info hidden, and the front layer has the background hidden and track
                    // info shown. The background is re-shown afterwards.
                    recordView.setTrackInfoVisible(false)
                    val controlsBitmap = com.moloco.sdk.internal.publisher.F_2.x(recordView)
                    backBitmap = cropCenterSquare(controlsBitmap)
                    // For a brand matched on either MANUFACTURER or BRAND, a record-only layer is
                    // captured as the overlay. The visibility flags are then restored so the
                    // track-info capture below does not include the record or arm.
                    if (TextCompare.sameText(manufacturer, "oppo") || TextCompare.sameText(brand, "oppo")) {
                        // The record is drawn as a separate layer on these devices.
                        recordView.setBackgroundVisible(false)
                        recordView.setRecordVisible(true)
                        recordView.setRecordArtworkVisible(false)
                        recordView.setArmVisible(!redmiLegacy)
                        val d2 = context.resources.displayMetrics.density
                        val recordBitmap = com.moloco.sdk.internal.publisher.F_2.x(recordView)
                        overlayBitmap = cropCenterSquare(
                            translateBitmap(recordBitmap, 10.0f * d2, d2 * -1.0f),
                        )
                        recordView.setRecordArtworkVisible(true)
                        recordView.setRecordVisible(false)
                        recordView.setArmVisible(false)
                    } else {
                        overlayBitmap = null
                    }
                    recordView.setBackgroundVisible(false)
                    recordView.setTrackInfoVisible(true)
                    val trackInfoBitmap = com.moloco.sdk.internal.publisher.F_2.x(recordView)
                    recordView.setBackgroundVisible(true)
                    frontBitmap = trackInfoBitmap
                } else {
                    recordView.setRecordVisible(true)
                    recordView.setArmVisible(!redmiLegacy)
                    recordView.setControlsVisible(true)
                    val recordBitmap2 = com.moloco.sdk.internal.publisher.F_2.x(recordView)

                    style.name
                    recordBitmap2.width
                    recordBitmap2.height
                    LogTree.debug()
                    val finalBitmap = drawTextBadge(context, recordBitmap2, widgetIndex)
                    frontBitmap = finalBitmap
                }
            } else if (style == WidgetStyle.medium_music) {
                val redmiLegacy2 = DeviceBrands.isRedmiDevice(context)
                val musicWidget = MediumMusicWidgetView(context)
                musicWidget.widgetStyle = style
                musicWidget.widgetModel = widgetModel
                musicWidget.applySize(screenWidthNew, screenHeight)
                val activeController2 = MusicSessionManager.activeController
                val track2 = MusicSessionManager.getCurrentTrack()
                musicWidget.bindState(track2, false)
                musicWidget.setControlsVisible(false)
                musicWidget.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        screenWidthNew,
                        View.MeasureSpec.EXACTLY,
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                        screenHeight,
                        View.MeasureSpec.EXACTLY,
                    ),
                )
                musicWidget.layout(0, 0, screenWidthNew, screenHeight)
                if (!resizePending) {
                    musicWidget.setRecordVisible(false)
                    musicWidget.setArmVisible(false)
                    musicWidget.setTrackInfoVisible(false)
                    val controlsBmp = com.moloco.sdk.internal.publisher.F_2.x(musicWidget)
                    musicWidget.setBackgroundVisible(false)
                    musicWidget.setTrackInfoVisible(true)
                    val trackInfoBmp = com.moloco.sdk.internal.publisher.F_2.x(musicWidget)
                    musicWidget.setBackgroundVisible(true)
                    backBitmap = controlsBmp
                    frontBitmap = trackInfoBmp
                    overlayBitmap = null
                } else {
                    musicWidget.setRecordVisible(true)
                    musicWidget.setArmVisible(!redmiLegacy2)
                    musicWidget.setControlsVisible(true)
                    val recBmp = com.moloco.sdk.internal.publisher.F_2.x(musicWidget)
                    val finalBmp = drawTextBadge(context, recBmp, widgetIndex)
                    frontBitmap = finalBmp
                }
            } else if (style == WidgetStyle.large_music) {
                val redmiLegacy3 = DeviceBrands.isRedmiDevice(context)
                val musicWidget2 = MusicWidgetView(context)
                musicWidget2.widgetStyle = style
                musicWidget2.widgetModel = widgetModel
                musicWidget2.applySize(screenWidthNew, screenHeight)
                val activeController3 = MusicSessionManager.activeController
                val track3 = MusicSessionManager.getCurrentTrack()
                musicWidget2.bindState(track3, false)
                musicWidget2.setControlsVisible(false)
                musicWidget2.measure(
                    View.MeasureSpec.makeMeasureSpec(
                        screenWidthNew,
                        View.MeasureSpec.EXACTLY,
                    ),
                    View.MeasureSpec.makeMeasureSpec(
                        screenHeight,
                        View.MeasureSpec.EXACTLY,
                    ),
                )
                musicWidget2.layout(0, 0, screenWidthNew, screenHeight)
                if (!resizePending) {
                    musicWidget2.setRecordVisible(false)
                    musicWidget2.setArmVisible(false)
                    musicWidget2.setTrackInfoVisible(false)
                    val controlsBmp2 = com.moloco.sdk.internal.publisher.F_2.x(musicWidget2)
                    musicWidget2.setBackgroundVisible(false)
                    musicWidget2.setTrackInfoVisible(true)
                    val trackInfoBmp2 = com.moloco.sdk.internal.publisher.F_2.x(musicWidget2)
                    musicWidget2.setBackgroundVisible(true)
                    backBitmap = controlsBmp2
                    frontBitmap = trackInfoBmp2
                    overlayBitmap = null
                } else {
                    musicWidget2.setRecordVisible(true)
                    musicWidget2.setArmVisible(!redmiLegacy3)
                    musicWidget2.setControlsVisible(true)
                    val recBmp2 = com.moloco.sdk.internal.publisher.F_2.x(musicWidget2)
                    val finalBmp2 = drawTextBadge(context, recBmp2, widgetIndex)
                    frontBitmap = finalBmp2
                }
            } else if (style.hasExtraLayer && style.hasSecondaryLayer) {
                val view = SimpleWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else if (!style.hasExtraLayer || !style.hasTertiaryLayer) {
                val view = SingleLabelWidget(context)
                val w = WidgetUtils.capitalizeFirst(size)
                val m = WidgetUtils.formatTwoDigits(level)
                val w2 = String.format("%s #%s", w, m)
                widgetModel.setText(w2)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            } else {
                val view = LayerWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                frontBitmap = capture.invoke(view)
            }
        } else {
            val view = SmallClockView(context)
            view.bind(screenWidthNew, screenHeight, style, widgetModel)
            frontBitmap = capture.invoke(view)
        }

        // Slow refresh (20 minutes) is checked first and wins over any category. Clock and battery
        // refresh every minute, schedule every 10 minutes, day until midnight, and everything else
        // every 30 minutes.
        val delayMs =
            if (style.isSlowRefresh) {
                1200000L
            } else if (style.category == PostCardBindingBase.clock ||
                style.category == PostCardBindingBase.battery
            ) {
                60_000L
            } else if (style.category == PostCardBindingBase.schedule) {
                600_000L
            } else if (style.category == PostCardBindingBase.day) {
                // Time left until the next midnight, clamped to 1..30 minutes.
                val widgetUpdateRoutine = Calendar.getInstance()
                val nowMs = widgetUpdateRoutine.timeInMillis
                val secondsMs = LocalDateTime.now().second * 1000

                widgetUpdateRoutine.set(Calendar.HOUR_OF_DAY, 0)
                widgetUpdateRoutine.set(Calendar.MINUTE, 0)
                widgetUpdateRoutine.set(Calendar.SECOND, 0)
                widgetUpdateRoutine.set(Calendar.MILLISECOND, 0)
                widgetUpdateRoutine.add(Calendar.DATE, 1)
                val midnightMs = widgetUpdateRoutine.timeInMillis

                val currentSecond = LocalDateTime.now().second

                // Both second reads cancel when they agree. For example, at 23:50:30.250 both give
                // 30, so elapsed is midnight minus now, 569,750 ms. If the clock ticks to the next
                // second between the read below and this one, the result is 1,000 ms shorter. At
                // 23:59:40 the raw value of 20,000 is raised to 60,000, and at noon the 43,200,000
                // is capped to 1,800,000.
                val elapsed = (midnightMs - (currentSecond * 1000)) - (nowMs - secondsMs)

                if (elapsed < 1800000L) {
                    val delayMs2 = if (elapsed < 60_000L) 60_000L else elapsed
                    style.toString()
                    LogTree.debug()
                    delayMs2
                } else {
                    style.toString()
                    LogTree.debug()
                    1800000L
                }
            } else {
                1800000L
            }

        // The alarm is set before any RemoteViews are pushed, so the next refresh is scheduled
        // even if the update below keeps failing. The icon-widget path returned earlier and never
        // reaches this call.
        scheduleAlarm(context, widgetIndex, delayMs, style)

        style.toString()
        LogTree.debug()

        val styleCategoryName = WidgetSetManager.buildWidgetKey(level, size)
        val flipBitmap: Bitmap?

        if (style.hasExtraLayer) {
            // An unparseable size falls back to small for the controllers.
            val sizeOrSmall = UrlHandler.parseSourceKind(size) ?: WidgetSize.small
            if (style.hasSecondaryLayer) {
                val view = SimpleWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                flipBitmap = scaleForSize(com.moloco.sdk.internal.publisher.F_2.x(view))
            } else if (style.hasTertiaryLayer) {
                val view = LayerWidgetView(context)
                view.render(screenWidthNew, screenHeight, style, widgetModel)
                flipBitmap = scaleForSize(com.moloco.sdk.internal.publisher.F_2.x(view))
            } else {
                // With neither a secondary nor a tertiary layer, the controllers receive a null
                // bitmap.
                flipBitmap = null
            }

            // Slow-refresh styles go to SlideWidgetController, all others to FlipWidgetRenderer.
            // FlipWidgetRenderer.storeSources takes the widget id before the context, the reverse
            // of SlideWidgetController.storeSources.
            if (style.isSlowRefresh) {
                SlideWidgetController.storeSources(context, widgetIndex, widgetModel.flipSrc().toList(), true)
                SlideWidgetController.bindWidget(
                    context,
                    appWidgetManager,
                    widgetIndex,
                    sizeOrSmall,
                    level,
                    styleCategoryName,
                    widgetModel,
                    flipBitmap,
                )
            } else {
                FlipWidgetRenderer.storeSources(
                    widgetIndex,
                    context,
                    widgetModel.flipSrc().toList(),
                )
                FlipWidgetRenderer.updateWidget(
                    context,
                    appWidgetManager,
                    widgetIndex,
                    sizeOrSmall,
                    level,
                    styleCategoryName,
                    widgetModel,
                    flipBitmap,
                )
            }

            // The next-update time is stored under "<size key>_<widgetId>" as epoch milliseconds.
            // For example, a now of 1,000,000 and a 60,000 delay store 1,060,000.
            val currentTime = Date().time
            val nextUpdateKey =
                if (size == WidgetSize.large.key()) {
                    ReminderPrefs.largeWidgetNextUpdated.key()
                } else if (size == WidgetSize.medium.key()) {
                    ReminderPrefs.mediumWidgetNextUpdated.key()
                } else {
                    ReminderPrefs.smallWidgetNextUpdated.key()
                }
            val nextUpdateTime = currentTime + delayMs
            val nextUpdateDate = Date(nextUpdateTime)
            val key = nextUpdateKey + "_" + widgetIndex
            val value = nextUpdateDate.time
            val prefs =
                android.support.v4.media.session.b_2.K()
                    .getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
            // If the preferences object is null, the write is skipped. apply() writes
            // asynchronously.
            prefs?.edit()?.putLong(key, value)?.apply()
            return
        }

        var bitmapToRender = frontBitmap

        // Retry with smaller bitmaps until the RemoteViews are accepted.
        var isValidSize = false
        // This loop has no attempt limit and ends only when updateAppWidget returns normally.
        // createRemoteViews sits outside the try, so an IllegalArgumentException it throws
        // propagates instead of triggering another pass, and any other exception type ends the
        // method.
        while (!isValidSize) {
            val widgetViews2 =
                createRemoteViews(
                    context,
                    widgetIndex,
                    packageNameStr,
                    mainLayoutId,
                    bitmapToRender,
                    backBitmap,
                    overlayBitmap,
                    style,
                    category,
                    styleCategoryName,
                    widgetModel,
                )
            try {
                style.toString()
                LogTree.debug()

                appWidgetManager.updateAppWidget(widgetIndex, widgetViews2)

                // The pending tap flag is cleared only after the animated widget was actually
                // pushed.
                if (style == WidgetStyle.small_animate && isSmallAnimateTapPending(
                        widgetIndex,
                    )
                ) {
                    setSmallAnimateTapPending(
                        widgetIndex,
                        false,
                    )
                }

                // On the common path, the next-update time is recorded only after updateAppWidget
                // succeeds.
                val currentTime2 = Date().time
                val nextUpdateKey2 =
                    if (size == WidgetSize.large.key()) {
                        ReminderPrefs.largeWidgetNextUpdated.key()
                    } else if (size == WidgetSize.medium.key()) {
                        ReminderPrefs.mediumWidgetNextUpdated.key()
                    } else {
                        ReminderPrefs.smallWidgetNextUpdated.key()
                    }
                val nextUpdateTime2 = currentTime2 + delayMs
                val nextUpdateDate2 = Date(nextUpdateTime2)
                val key2 = nextUpdateKey2 + "_" + widgetIndex
                val value2 = nextUpdateDate2.time
                val sharePref =
                    android.support.v4.media.session.b_2.K()
                        .getSharedPreferences("widgetclubapp", Context.MODE_PRIVATE)
                sharePref?.edit()?.putLong(key2, value2)?.apply()

                // A pending resize is applied only after a successful update and only for
                // resizable styles.
                if (style.isResizable) {
                    applyPendingResize(widgetIndex)
                }
                isValidSize = true
                continue
            } catch (e3: IllegalArgumentException) {
                style.toString()
                LogTree.warn()
                // The fields are shrunk before the next pass. Non-static layouts halve with
                // integer division, for example 1080x540 to 540x270 and then 270x135. Static
                // layouts go through scaleToLimit instead.
                if (isStaticWallpaper) {
                    val scaledSize = scaleToLimit(bitmapWidth, bitmapHeight)
                    bitmapWidth = scaledSize.first
                    bitmapHeight = scaledSize.second
                } else {
                    bitmapWidth = bitmapWidth / 2
                    bitmapHeight = bitmapHeight / 2
                }
            }
        }
    }

}
