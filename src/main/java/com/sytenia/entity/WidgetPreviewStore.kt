/*
 * Defines a fixed catalog of preset widget designs, with one read-only list per widget size and
 * kind, that other code reads to show sample previews. Each entry is a WidgetDesigns built with
 * named arguments: its style, a sample name, colors, font and any sample text or date. Arguments
 * left out fall to the constructor's defaults. Every list is a companion property, so each one is
 * built once, in declaration order, when the companion is first touched, and that includes its
 * bitmap loads and date arithmetic. Some entries are then adjusted in also blocks that write to
 * their options, either battery photo slot lists from two private builders or animation settings
 * applied after applyDefaults. The lists cannot be added to, but the designs inside them are
 * single shared objects whose options can be changed.
 */
package com.sytenia.entity

import com.sytenia.R
import drawing.BitmapCanvas
import app.ui.WidgetUtils as DateHelper
import app.widget.WidgetStyle
import java.util.Date

/**
 * The class holds no instance state. Everything it offers sits in its companion, so callers reach
 * the lists through the class name, as in WidgetPreviewStore.small_clock, and never need an
 * instance.
 */
class WidgetPreviewStore {
    /**
     * Properties here are initialized top to bottom when the companion is first accessed. Every
     * loadBitmap call and every Date() below runs at that moment, and the results are kept for the
     * life of the process. The slot lists come from functions, which can be called from properties
     * declared above them. A property declared further down would not yet be set when an earlier
     * initializer read it.
     */
    companion object {
        /**
         * Six analog clock designs for the small size. Four entries give only style and
         * sampleData, leaving colors and font to the WidgetDesigns defaults. The sharp and retro
         * entries also pick AppWidget.timesNewRomanBold.
         */
        val small_clock: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.small_clock_dots,
                sampleData = "clock_dots_TimesNewRoman-small",
            ),
            WidgetDesigns(
                style = WidgetStyle.small_clock_dots_simple,
                sampleData = "clock_dots_SimpleTimesNewRoman-small",
            ),
            WidgetDesigns(
                style = WidgetStyle.small_clock_sharp,
                sampleData = "clock_sharp_TimesNewRoman-small",
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.small_clock_dots_with_number,
                sampleData = "clock_dots_with_number_TimesNewRoman-small",
            ),
            WidgetDesigns(
                style = WidgetStyle.small_clock_retro,
                sampleData = "clock_retro_TimesNewRoman-small",
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.small_clock_simple,
                sampleData = "clock_simple_TimesNewRoman-small",
            )
        )

        /**
         * The single small memo design. It has a loaded sample sprite as background image, a clear
         * background color, moca object color and AppWidget.batteryMascotFont. Its text is three
         * lines joined with newline characters, with no newline after the last one.
         */
        val small_memo: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.small_memo,
                sampleData = "photo_text_TimesNewRoman-small",
                backgroundImage = BitmapCanvas.loadBitmap(R.drawable.sample_sprite_small),
                backgroundJapaneseColor = UIColor.clear,
                objectColor = UIColor.moca,
                fontPostName = AppWidget.batteryMascotFont,
                text = "Your text here.\n" +
                        "Your text here.\n" +
                        "Your text here.",
            )
        )

        /**
         * Small photo designs. Only the first loads a bitmap, from R.drawable.sample_mc. The two
         * slide entries have no image and share the "gif_sample" sample name and the baige
         * background, so they differ only in style.
         */
        val small_photo: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.small_photo,
                sampleData = "sample_mc-small",
                backgroundImage = BitmapCanvas.loadBitmap(R.drawable.sample_mc),
                backgroundJapaneseColor = UIColor.clear,
            ),
            WidgetDesigns(
                style = WidgetStyle.small_slide,
                sampleData = "gif_sample",
                backgroundJapaneseColor = UIColor.baige,
            ),
            WidgetDesigns(
                style = WidgetStyle.small_slide_2line,
                sampleData = "gif_sample",
                backgroundJapaneseColor = UIColor.baige,
            )
        )

        /**
         * Five small battery designs. The first three get a list of five battery photo slots after
         * construction, and each builder call makes a new list, so no two designs here share one
         * slot list object. The mascot and mascot circle entries share their sample name and
         * background and differ only in style and object color. Colors appear both as hex strings
         * and as UIColor constants, which the same parameter accepts.
         */
        val small_battery: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.small_battery_photo,
                sampleData = "battery-small",
                backgroundJapaneseColor = "#E7EAEF",
                objectColor = UIColor.white,
                fontPostName = "Limelight-Regular",
            ).also {
                // The also block runs on the new design before listOf receives it, so the list
                // holds the design with its slots already set. also returns the design itself, not
                // the result of the assignment.
                it.options.batteryPhotoMediaSlots = buildBatteryPhotoSlots()
            },
            WidgetDesigns(
                style = WidgetStyle.small_battery_mascot,
                sampleData = "img-battery-mascot04",
                backgroundJapaneseColor = "#E7F2FF",
                objectColor = "#7871FF",
                fontPostName = "Limelight-Regular",
            ).also {
                // Five mascot slots whose image names run from mascot05 down to mascot01, in that
                // order.
                it.options.batteryPhotoMediaSlots = buildMascotSlots()
            },
            WidgetDesigns(
                style = WidgetStyle.small_battery_mascot_circle,
                sampleData = "img-battery-mascot04",
                backgroundJapaneseColor = "#E7F2FF",
                objectColor = "#5B5B5B",
                fontPostName = "Limelight-Regular",
            ).also {
                // This entry gets its own call to buildMascotSlots, so changing one mascot
                // design's slot list leaves the other design's list untouched.
                it.options.batteryPhotoMediaSlots = buildMascotSlots()
            },
            WidgetDesigns(
                style = WidgetStyle.small_battery,
                sampleData = "battery-small",
                backgroundJapaneseColor = UIColor.white,
            ),
            WidgetDesigns(
                style = WidgetStyle.small_battery_with_number,
                sampleData = "battery_with_number_TimesNewRoman-small",
                backgroundJapaneseColor = UIColor.white,
                text = "100%"
            )
        )

        /**
         * Four small digital clock designs, all with a white background and
         * AppWidget.timesNewRomanBold. The with_number entry carries the text "100%", and the left
         * entry alone sets an object color, baige.
         */
        val small_time: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.small_time_battery,
                sampleData = "digitalclock_battery_TimesNewRoman-small",
                backgroundJapaneseColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.small_time_battery_with_number,
                sampleData = "digitalclock_battery_with_number_TimesNewRoman-small",
                backgroundJapaneseColor = UIColor.white,
                text = "100%",
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.small_time_date,
                sampleData = "digitalclock_date_TimesNewRoman-small",
                backgroundJapaneseColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.small_time_left,
                sampleData = "digitalclock_date_left_TimesNewRoman-small",
                backgroundJapaneseColor = UIColor.white,
                objectColor = UIColor.baige,
                fontPostName = AppWidget.timesNewRomanBold
            )
        )

        /**
         * Three small date designs that differ only in style and sample name. All use a white
         * background and AppWidget.timesNewRomanBold.
         */
        val small_date: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.small_date_calendar_slash,
                sampleData = "date_calendar_slash_TimesNewRoman-small",
                backgroundJapaneseColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.small_date,
                sampleData = "date_TimesNewRoman-small",
                backgroundJapaneseColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.small_date_left,
                sampleData = "date_TimesNewRoman-small-left",
                backgroundJapaneseColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold
            )
        )

        /**
         * Three small weather designs that set no font, so each falls back to the constructor's
         * default. Each pairs its own background and object colors.
         */
        val small_weather: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.small_weather_date,
                sampleData = "small_weather_date",
                backgroundJapaneseColor = UIColor.whitepink,
                objectColor = UIColor.darkGray
            ),
            WidgetDesigns(
                style = WidgetStyle.small_weather_temperature,
                sampleData = "small_weather_temperature",
                backgroundJapaneseColor = UIColor.moca,
                objectColor = UIColor.white
            ),
            WidgetDesigns(
                style = WidgetStyle.small_weather,
                sampleData = "small_weather",
                backgroundJapaneseColor = UIColor.darkGray,
                objectColor = UIColor.white
            )
        )

        /**
         * Two small calendar designs, circle and square. Both have the same white background and
         * moca object color, and neither sets a font.
         */
        val small_calendar: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.small_calendar_simple_circle,
                sampleData = "calendar_simple_circle_TimesNewRoman-small",
                backgroundJapaneseColor = UIColor.white,
                objectColor = UIColor.moca,
            ),
            WidgetDesigns(
                style = WidgetStyle.small_calendar_simple_square,
                sampleData = "calendar_simple_square_TimesNewRoman-small",
                backgroundJapaneseColor = UIColor.white,
                objectColor = UIColor.moca,
            )
        )

        /**
         * The one small schedule design fills text, explanationText, photoFileName and date2 with
         * fixed sample strings. explanationText and date2 hold time ranges, and photoFileName
         * holds a Japanese sample string. scheduleDisplayLimit is 4 here, against 3 for the
         * reminder designs.
         */
        val small_schedule: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.small_schedule_calendar,
                sampleData = "calendar_simple&square_TimesNewRoman-small",
                backgroundJapaneseColor = UIColor.white,
                objectColor = UIColor.moca,
                fontPostName = AppWidget.timesNewRomanBold,
                text = "Going to restaurant with my friend",
                explanationText = "Today, 10:00 ~ 11:00",
                photoFileName = "24時間フィットネスのジムに行く",
                date2 = "Today, 12:00 ~ 13:00",
                scheduleDisplayLimit = 4
            )
        )

        /**
         * Two small countdown designs sharing the text "Our anniversary". Each date starts as its
         * own new Date(), which is handed to DateHelper.addDays with 10. also yields that same
         * Date object, so the stored date is whatever state addDays leaves it in. That value is
         * fixed at companion initialization and is not recomputed on later reads.
         */
        val small_countdown: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.small_countdown,
                sampleData = "countdown_TimesNewRoman-small",
                backgroundJapaneseColor = UIColor.white,
                objectColor = UIColor.moca,
                fontPostName = AppWidget.timesNewRomanBold,
                text = "Our anniversary",
                date = Date().also { DateHelper.addDays(10, it) }
            ),
            WidgetDesigns(
                style = WidgetStyle.small_countdown_left,
                sampleData = "countdown_TimesNewRoman-small-left",
                backgroundJapaneseColor = UIColor.white,
                objectColor = UIColor.moca,
                fontPostName = AppWidget.timesNewRomanBold,
                text = "Our anniversary",
                date = Date().also { DateHelper.addDays(10, it) }
            )
        )

        /**
         * The small anniversary designs follow the countdown pattern but pass -365 instead of 10,
         * so their date is built once, the same way, at initialization. The medium and large
         * anniversaries pass -359 instead.
         */
        val small_anniversary: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.small_anniversary,
                sampleData = "duration_TimesNewRoman-small",
                backgroundJapaneseColor = UIColor.white,
                objectColor = UIColor.moca,
                fontPostName = AppWidget.timesNewRomanBold,
                text = "Being together",
                date = Date().also { DateHelper.addDays(-365, it) }
            ),
            WidgetDesigns(
                style = WidgetStyle.small_anniversary_right,
                sampleData = "duration_TimesNewRoman-small-right",
                backgroundJapaneseColor = UIColor.white,
                objectColor = UIColor.moca,
                fontPostName = AppWidget.timesNewRomanBold,
                text = "Being together",
                date = Date().also { DateHelper.addDays(-365, it) }
            )
        )

        /**
         * The one small reminder design. It has no text: explanationText holds long sample text
         * ending in "...", photoFileName holds a shorter one, and scheduleDisplayLimit is 3.
         */
        val small_reminder: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.small_reminder,
                sampleData = "reminder_TimesNewRoman-small",
                backgroundJapaneseColor = UIColor.white,
                objectColor = UIColor.darkGray,
                fontPostName = AppWidget.timesNewRomanBold,
                explanationText = "Going to Gym Until 12am igsoeigjsergjiosergiosejro ...",
                photoFileName = "Going to Gym Until 12am ...",
                scheduleDisplayLimit = 3
            )
        )

        /**
         * Three small fortune designs with gray600 object color and AppWidget.timesNewRomanBold.
         * The rank entry alone uses the whitepink background; the other two use white.
         */
        val small_fortune: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.small_fortune_rank,
                sampleData = "fortune-small",
                backgroundJapaneseColor = UIColor.whitepink,
                objectColor = UIColor.gray600,
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.small_fortune,
                sampleData = "fortune-small02",
                backgroundJapaneseColor = UIColor.white,
                objectColor = UIColor.gray600,
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.small_fortune_simple,
                sampleData = "fortune-small03",
                backgroundJapaneseColor = UIColor.white,
                objectColor = UIColor.gray600,
                fontPostName = AppWidget.timesNewRomanBold
            )
        )

        /**
         * Two small YouTube designs with white object color on hex backgrounds, one per style,
         * each with its own sample name.
         */
        val small_youtube: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.small_youtube,
                sampleData = "preview_small_youtube_1",
                backgroundJapaneseColor = "#BEC8DD",
                objectColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold,
            ),
            WidgetDesigns(
                style = WidgetStyle.small_youtube_play,
                sampleData = "preview_small_youtube_2",
                backgroundJapaneseColor = "#BCA7D7",
                objectColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold,
            )
        )

        /**
         * A single small play design. It reuses the "sample_mc-small" sample name, which
         * small_photo's first entry and every small_flip entry also use.
         */
        val small_play: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.small_play,
                sampleData = "sample_mc-small",
                backgroundJapaneseColor = UIColor.white,
                objectColor = UIColor.gray600,
                fontPostName = AppWidget.timesNewRomanBold,
            )
        )

        /**
         * The small GIF design holds two frames, loaded from sprite1 and sprite2 in that order, in
         * a mutable list. The design is shared, so anything added to or removed from gifFrames
         * persists for every later reader.
         */
        val small_gif: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.small_gif,
                sampleData = "gif_sample",
                backgroundJapaneseColor = UIColor.clear,
                gifFrames = mutableListOf(
                    BitmapCanvas.loadBitmap(R.drawable.sprite1),
                    BitmapCanvas.loadBitmap(R.drawable.sprite2)
                ),
            )
        )

        /**
         * Four small flip designs that match in every argument except style: the same sample name,
         * grouped background, gray600 object color and font.
         */
        val small_flip: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.small_flip,
                sampleData = "sample_mc-small",
                backgroundJapaneseColor = UIColor.systemGroupedBackground,
                objectColor = UIColor.gray600,
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.small_flip_heart,
                sampleData = "sample_mc-small",
                backgroundJapaneseColor = UIColor.systemGroupedBackground,
                objectColor = UIColor.gray600,
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.small_flip_vertical,
                sampleData = "sample_mc-small",
                backgroundJapaneseColor = UIColor.systemGroupedBackground,
                objectColor = UIColor.gray600,
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.small_flip_horizontal,
                sampleData = "sample_mc-small",
                backgroundJapaneseColor = UIColor.systemGroupedBackground,
                objectColor = UIColor.gray600,
                fontPostName = AppWidget.timesNewRomanBold
            )
        )

        /**
         * The medium counterpart of small_play, with the medium sample name and the same colors
         * and font.
         */
        val medium_play: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.medium_play,
                sampleData = "sample_mc-medium",
                backgroundJapaneseColor = UIColor.white,
                objectColor = UIColor.gray600,
                fontPostName = AppWidget.timesNewRomanBold,
            )
        )

        /**
         * The medium GIF design follows small_gif. It loads sprite_medium1 and sprite_medium2 and
         * uses its own sample name.
         */
        val medium_gif: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.medium_gif,
                sampleData = "gif_sample_medium",
                backgroundJapaneseColor = UIColor.clear,
                gifFrames = mutableListOf(
                    BitmapCanvas.loadBitmap(R.drawable.sprite_medium1),
                    BitmapCanvas.loadBitmap(R.drawable.sprite_medium2)
                ),
            )
        )

        /**
         * Two medium flip designs, plain and horizontal. They take the same arguments as the small
         * flip set except for the medium sample name.
         */
        val medium_flip: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.medium_flip,
                sampleData = "sample_mc-medium",
                backgroundJapaneseColor = UIColor.systemGroupedBackground,
                objectColor = UIColor.gray600,
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_flip_horizontal,
                sampleData = "sample_mc-medium",
                backgroundJapaneseColor = UIColor.systemGroupedBackground,
                objectColor = UIColor.gray600,
                fontPostName = AppWidget.timesNewRomanBold
            )
        )

        /**
         * The small music design sets both background and object color to UIColor.white. The
         * medium and large music designs repeat these arguments except for style and sample name.
         */
        val small_music: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.small_music,
                sampleData = "music-small",
                backgroundJapaneseColor = UIColor.white,
                objectColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold
            )
        )

        /**
         * Four animated designs that all use the small_animate style and the same sample name.
         * They are told apart only by their shadow, background image, shape bitmap and the
         * animation options set afterwards. Each holds exactly one shape bitmap in
         * animateshapeFrames. The second and third also load a background image. The fourth passes
         * no shadow arguments and keeps the constructor's defaults for them.
         */
        val small_animate: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.small_animate,
                sampleData = "small_animate",
                backgroundJapaneseColor = "#bdc6ff",
                objectColor = UIColor.darkText,
                fontPostName = AppWidget.timesNewRomanBold,
                shadowColor = UIColor.shadowGray,
                shadowRadius = 2.0f,
                shadowOffsetX = 0.0f,
                shadowOffsetY = 4.0f,
                animateshapeFrames = mutableListOf(
                    BitmapCanvas.loadBitmap(R.drawable.simple_shape_circle),
                ),
            ).also {
                // applyDefaults comes first in each animate block. The settings after it are
                // therefore the last writes made here to those options.
                it.options.applyDefaults()
                // rightFast rotation, paired with a rotate speed of "0.5" that is passed as a
                // string through setRawOption along with its key.
                it.options.animateRotateType = AnimateRotateType.rightFast
                // Only the rotate speed is set in this entry, so ANIMATE_SPEED stays at the value
                // applyDefaults gave it.
                it.options.setRawOption("0.5", WidgetOptionKey.ANIMATE_ROTATE_SPEED)
                // The animation type is unowned while rotation is rightFast. The second and third
                // entries reverse this, with unowned rotation and a shake animation.
                it.options.animateAnimationType = AnimateAnimationType.unowned
                // The disk shape type is used only here. The other entries choose app, circle and
                // app.
                it.options.animateShapeType = AnimateShapeType.disk
            },
            WidgetDesigns(
                style = WidgetStyle.small_animate,
                sampleData = "small_animate",
                backgroundImage = BitmapCanvas.loadBitmap(R.drawable.dot66c6c6),
                backgroundJapaneseColor = UIColor.systemGroupedBackground,
                objectColor = UIColor.darkText,
                fontPostName = AppWidget.timesNewRomanBold,
                shadowColor = UIColor.shadowGray,
                shadowRadius = 2.1f,
                shadowOffsetX = 15.0f,
                shadowOffsetY = 15.0f,
                animateshapeFrames = mutableListOf(
                    BitmapCanvas.loadBitmap(R.drawable.simple_shape_logo),
                ),
            ).also {
                // Same order as the first block: defaults first, then the overrides.
                it.options.applyDefaults()
                // Unowned rotation with the shakeX animation type. ANIMATE_ROTATE_SPEED is not
                // set, so it stays at the applyDefaults value.
                it.options.animateRotateType = AnimateRotateType.unowned
                it.options.animateAnimationType = AnimateAnimationType.shakeX
                // ANIMATE_SPEED is given as the string "1.5". setRawOption takes the value first
                // and the key second.
                it.options.setRawOption("1.5", WidgetOptionKey.ANIMATE_SPEED)
                // The app shape type, which the fourth entry also uses.
                it.options.animateShapeType = AnimateShapeType.app
            },
            WidgetDesigns(
                style = WidgetStyle.small_animate,
                sampleData = "small_animate",
                backgroundImage = BitmapCanvas.loadBitmap(R.drawable.dot66c6c6_circle),
                backgroundJapaneseColor = UIColor.systemGroupedBackground,
                objectColor = UIColor.darkText,
                fontPostName = AppWidget.timesNewRomanBold,
                shadowColor = UIColor.darkText,
                shadowRadius = 3.0f,
                shadowOffsetX = 8.0f,
                shadowOffsetY = 9.5f,
                animateshapeFrames = mutableListOf(
                    BitmapCanvas.loadBitmap(R.drawable.simple_shape_pen),
                ),
            ).also {
                // Third entry: defaults first, then unowned rotation, the shakeY animation and the
                // circle shape.
                it.options.applyDefaults()
                it.options.animateRotateType = AnimateRotateType.unowned
                // Both speeds are set in this entry, each to "1.0", under their separate keys.
                it.options.setRawOption("1.0", WidgetOptionKey.ANIMATE_ROTATE_SPEED)
                // shakeY, where the second entry uses shakeX.
                it.options.animateAnimationType = AnimateAnimationType.shakeY
                it.options.setRawOption("1.0", WidgetOptionKey.ANIMATE_SPEED)
                // The circle shape type, which is used only in this entry.
                it.options.animateShapeType = AnimateShapeType.circle
            },
            WidgetDesigns(
                style = WidgetStyle.small_animate,
                sampleData = "small_animate",
                backgroundJapaneseColor = UIColor.systemGroupedBackground,
                objectColor = UIColor.darkText,
                fontPostName = AppWidget.timesNewRomanBold,
                animateshapeFrames = mutableListOf(
                    BitmapCanvas.loadBitmap(R.drawable.simple_shape_bell),
                ),
            ).also {
                // Fourth entry: defaults first, then rightFast rotation at "2.0", the puls
                // animation at "1.0" and the app shape.
                it.options.applyDefaults()
                it.options.animateRotateType = AnimateRotateType.rightFast
                // "2.0" is the largest rotate speed set in these blocks; the others set "0.5" and
                // "1.0".
                it.options.setRawOption("2.0", WidgetOptionKey.ANIMATE_ROTATE_SPEED)
                it.options.animateAnimationType = AnimateAnimationType.puls
                it.options.setRawOption("1.0", WidgetOptionKey.ANIMATE_SPEED)
                it.options.animateShapeType = AnimateShapeType.app
            }
        )

        /**
         * The medium music design, with the same white background, white object color and font as
         * small_music.
         */
        val medium_music: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.medium_music,
                sampleData = "music-medium",
                backgroundJapaneseColor = UIColor.white,
                objectColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold
            )
        )

        /**
         * The large music design, matching the small and medium music arguments except for style
         * and sample name.
         */
        val large_music: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.large_music,
                sampleData = "music-large",
                backgroundJapaneseColor = UIColor.white,
                objectColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold
            )
        )

        /**
         * Five medium clock designs with calendars. None sets a font. Only the retro entry sets
         * colors, a baige background and moca objects; the rest keep the constructor defaults.
         */
        val medium_clock: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.medium_clock_dots_calendar,
                sampleData = "clock_dots_calendar_TimesNewRoman-medium"
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_clock_sharp_calendar,
                sampleData = "clock_sharp&calendar_TimesNewRoman-medium"
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_clock_dots_with_number_calendar,
                sampleData = "clock_dots_with_number&calendar_TimesNewRoman-medium"
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_clock_retro_calendar,
                sampleData = "clock_retro&calendar_TimesNewRoman-medium",
                backgroundJapaneseColor = UIColor.baige,
                objectColor = UIColor.moca,
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_clock_simple_calendar,
                sampleData = "clock_simple&calendar_TimesNewRoman-medium"
            )
        )

        /**
         * The medium memo loads R.drawable.sample_sprite rather than the small sprite. It sets a
         * white object color and leaves the background color to the default. Its text is a single
         * line with the sample phrase three times.
         */
        val medium_memo: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.medium_memo,
                sampleData = "photo&text-TimesNewRoman-medium",
                backgroundImage = BitmapCanvas.loadBitmap(R.drawable.sample_sprite),
                objectColor = UIColor.white,
                text = "Your text here.Your text here. Your text here."
            )
        )

        /**
         * Medium photo designs: first an entry with the sample_mc bitmap, loaded by its own call,
         * then the two slide entries. The slides appear in the reverse of small_photo's order,
         * with the two-line slide first.
         */
        val medium_photo: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.medium_photo,
                sampleData = "sample_mc-medium",
                backgroundImage = BitmapCanvas.loadBitmap(R.drawable.sample_mc),
                backgroundJapaneseColor = UIColor.clear,
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_slide_2line,
                sampleData = "gif_sample",
                backgroundJapaneseColor = UIColor.baige,
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_slide,
                sampleData = "gif_sample",
                backgroundJapaneseColor = UIColor.baige,
            )
        )


        /**
         * Builds the five mascot image slots by mapping each name to a BatteryPhotoMediaSlot with
         * that imagePath. Each call builds a new list, so every design that calls it gets its own
         * list and its own slot objects. The cast gives the result the ArrayList type. The
         * standard library's map fills an ArrayList, so the cast holds.
         */
        private fun buildMascotSlots() = listOf(
            "img_battery_mascot05",
            "img_battery_mascot04",
            "img_battery_mascot03",
            "img_battery_mascot02",
            "img_battery_mascot01"
        ).map { WidgetOptions.BatteryPhotoMediaSlot(imagePath = it) } as ArrayList<WidgetOptions.BatteryPhotoMediaSlot>

        /**
         * Works like buildMascotSlots but uses battery_photo_sample_0 through _4 in ascending
         * order. The two builders differ only in their names and that order.
         */
        private fun buildBatteryPhotoSlots() = listOf(
            "battery_photo_sample_0",
            "battery_photo_sample_1",
            "battery_photo_sample_2",
            "battery_photo_sample_3",
            "battery_photo_sample_4"
        ).map { WidgetOptions.BatteryPhotoMediaSlot(imagePath = it) } as ArrayList<WidgetOptions.BatteryPhotoMediaSlot>

        /**
         * Medium battery designs: a photo entry built like the small one, and a mascot entry with
         * its own colors and the "Stick-Regular" font.
         */
        val medium_battery_photo: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.medium_battery_photo,
                sampleData = "battery-small",
                backgroundJapaneseColor = "#E7EAEF",
                objectColor = UIColor.white,
                fontPostName = "Limelight-Regular",
            ).also {
                // A fresh slot list, as for the small battery photo entry.
                it.options.batteryPhotoMediaSlots = buildBatteryPhotoSlots()
            },
            WidgetDesigns(
                style = WidgetStyle.medium_battery_mascot,
                sampleData = "img-battery-mascot04",
                backgroundJapaneseColor = "#FFFCF9",
                objectColor = "#5B5B5B",
                fontPostName = "Stick-Regular",
            ).also {
                // The slots are held in a local first and then assigned, which has the same result
                // as assigning the call directly.
                val slots = buildMascotSlots()
                it.options.batteryPhotoMediaSlots = slots
                // Among the designs here, only this medium mascot entry also sets
                // batteryMascotTexts and batteryMascotGaugeColors. It takes both from values held
                // on WidgetOptions, and the small mascot entries leave these options alone.
                it.options.batteryMascotTexts = WidgetOptions.defaultBatteryMascotTexts
                it.options.batteryMascotGaugeColors = WidgetOptions.defaultBatteryMascotGaugeColors
            },
        )

        /**
         * Nine medium calendar designs, all with AppWidget.timesNewRomanBold. The watch and
         * calendar photo entries load background bitmaps, and the with_number entry has the text
         * "100%". Only some entries set a white background; the others keep the default.
         */
        val medium_calendar: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.medium_digitalclock_date_battery_calendar,
                sampleData = "digitalclock&date&battery&calendar_TimesNewRoman-medium",
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_digitalclock_date_battery_with_number,
                sampleData = "digitalclock&date&battery_with_number_TimesNewRoman-medium",
                text = "100%",
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_digitalclock_date_calendar,
                sampleData = "digitalclock&date&calendar_TimesNewRoman-medium",
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_watch_date_calendar_photo,
                sampleData = "watch&date&calendar&photo_TimesNewRoman-medium",
                backgroundImage = BitmapCanvas.loadBitmap(R.drawable.sample_hand),
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_date_calendar_slash,
                sampleData = "date&calendar_slash_TimesNewRoman-medium",
                backgroundJapaneseColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_date_calendar,
                sampleData = "date&calendar_TimesNewRoman-medium",
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_calendar_simple_circle,
                sampleData = "calendar_simple&circle_TimesNewRoman-medium",
                backgroundJapaneseColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_calendar_photo,
                sampleData = "calendar&photo_TimesNewRoman-medium",
                objectColor = UIColor.white,
                backgroundImage = BitmapCanvas.loadBitmap(R.drawable.sample_calendar),
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_calendar_simple_square,
                sampleData = "calendar_simple&square_TimesNewRoman-medium",
                backgroundJapaneseColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold
            )
        )

        /**
         * The medium schedule repeats the small schedule's four sample strings and limit of 4 but
         * sets no colors.
         */
        val medium_schedule: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.medium_schedule_calendar,
                sampleData = "schedule&calendar_TimesNewRoman-medium2",
                fontPostName = AppWidget.timesNewRomanBold,
                text = "Going to restaurant with my friend",
                explanationText = "Today, 10:00 ~ 11:00",
                photoFileName = "24時間フィットネスのジムに行く",
                date2 = "Today, 12:00 ~ 13:00",
                scheduleDisplayLimit = 4
            )
        )

        /**
         * The one medium date design, with only a sample name and a font.
         */
        val medium_date: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.medium_date,
                sampleData = "date_Bodoni-medium",
                fontPostName = AppWidget.timesNewRomanBold
            )
        )

        /**
         * Four medium weather designs with no font; each sets its own pair of colors.
         */
        val medium_weather: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.medium_weather_date,
                sampleData = "medium_weather_date",
                backgroundJapaneseColor = UIColor.darkGray,
                objectColor = UIColor.whitepink
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_weather_date_calendar,
                sampleData = "medium_weather_date_calendar",
                backgroundJapaneseColor = UIColor.white,
                objectColor = UIColor.moca,
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_weather_temperature,
                sampleData = "medium_weather_temperature",
                backgroundJapaneseColor = UIColor.baige,
                objectColor = UIColor.darkGray,
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_weather,
                sampleData = "medium_weather",
                backgroundJapaneseColor = UIColor.bluebase,
                objectColor = UIColor.baige
            )
        )

        /**
         * Three medium digital clock designs. Only the with_number entry sets a white background
         * and the "100%" text.
         */
        val medium_time: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.medium_digitalclock_battery,
                sampleData = "digitalclock&battery_TimesNewRoman-medium",
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_digitalclock_battery_with_number,
                sampleData = "digitalclock&battery_with_number_TimesNewRoman-medium",
                backgroundJapaneseColor = UIColor.white,
                text = "100%",
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_digitalclock_date_left,
                sampleData = "digitalclock&date_left_TimesNewRoman-medium",
                fontPostName = AppWidget.timesNewRomanBold
            )
        )

        /**
         * The medium reminder repeats the small reminder's strings and limit of 3. Unlike the
         * small one, it sets no font.
         */
        val medium_reminder: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.medium_reminder,
                sampleData = "reminder_TimesNewRoman-large",
                backgroundJapaneseColor = UIColor.white,
                objectColor = UIColor.darkGray,
                explanationText = "Going to Gym Until 12am igsoeigjsergjiosergiosejro ...",
                photoFileName = "Going to Gym Until 12am ...",
                scheduleDisplayLimit = 3
            )
        )

        /**
         * The medium countdown follows small_countdown's pattern, with one Date() passed to
         * addDays with 10 at initialization. It sets no colors.
         */
        val medium_countdown: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.medium_countdown,
                sampleData = "countdown_TimesNewRoman-medium",
                fontPostName = AppWidget.timesNewRomanBold,
                text = "Our anniversary",
                date = Date().also { DateHelper.addDays(10, it) }
            )
        )

        /**
         * Passes -359 where the small anniversary passes -365. The date is likewise computed once,
         * at initialization.
         */
        val medium_anniversary: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.medium_anniversary,
                sampleData = "duration_TimesNewRoman-medium",
                backgroundJapaneseColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold,
                text = "Being together",
                date = Date().also { DateHelper.addDays(-359, it) }
            )
        )

        /**
         * Three medium fortune designs, each loading its own background bitmap and using darkGray,
         * white and AppWidget.batteryMascotFont.
         */
        val medium_fortune: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.medium_fortune,
                sampleData = "fortune-medium02",
                backgroundImage = BitmapCanvas.loadBitmap(R.drawable.img_sample_fortunecookie),
                backgroundJapaneseColor = UIColor.darkGray,
                objectColor = UIColor.white,
                fontPostName = AppWidget.batteryMascotFont
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_fortune_rank,
                sampleData = "fortune-medium",
                backgroundImage = BitmapCanvas.loadBitmap(R.drawable.img_sample_fortune_medium),
                backgroundJapaneseColor = UIColor.darkGray,
                objectColor = UIColor.white,
                fontPostName = AppWidget.batteryMascotFont
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_fortune_rank_square,
                sampleData = "fortune-medium03",
                backgroundImage = BitmapCanvas.loadBitmap(R.drawable.img_sample_fortunerank),
                backgroundJapaneseColor = UIColor.darkGray,
                objectColor = UIColor.white,
                fontPostName = AppWidget.batteryMascotFont
            )
        )

        /**
         * Two medium YouTube designs that name the font directly as "NimbusRomNo9L" instead of
         * through AppWidget, as the large YouTube design does.
         */
        val medium_youtube: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.medium_youtube,
                sampleData = "preview_medium_youtube_1",
                backgroundJapaneseColor = "#000000",
                objectColor = UIColor.white,
                fontPostName = "NimbusRomNo9L",
            ),
            WidgetDesigns(
                style = WidgetStyle.medium_youtube_multi,
                sampleData = "preview_medium_youtube_2",
                backgroundJapaneseColor = UIColor.darkGray,
                objectColor = UIColor.white,
                fontPostName = "NimbusRomNo9L",
            )
        )

        /**
         * Five large clock designs. Only the first sets a font, and none sets colors.
         */
        val large_clock: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.large_clock_dots_calendar,
                sampleData = "clock_dots&calendar_TimesNewRoman-large",
                fontPostName = AppWidget.timesNewRomanBold,
            ),
            WidgetDesigns(
                style = WidgetStyle.large_clock_sharp_calendar,
                sampleData = "clock_sharp&calendar_TimesNewRoman-large",
            ),
            WidgetDesigns(
                style = WidgetStyle.large_clock_dots_with_number_calendar,
                sampleData = "clock_retro_with_secondhand&calendar_TimesNewRoman-large",
            ),
            WidgetDesigns(
                style = WidgetStyle.large_clock_retro_calendar,
                sampleData = "clock_retro&calendar_TimesNewRoman-large",
            ),
            WidgetDesigns(
                style = WidgetStyle.large_clock_simple_calendar,
                sampleData = "clock_simple&digitalclock&date&calendar_TimesNewRoman-large",
            )
        )

        /**
         * The large memo loads no image, unlike the small and medium memos. It sets a white
         * background, moca objects and a font.
         */
        val large_memo: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.large_memo,
                sampleData = "photo&text-TimesNewRoman-large",
                backgroundJapaneseColor = UIColor.white,
                objectColor = UIColor.moca,
                fontPostName = AppWidget.timesNewRomanBold,
                text = "Your text here.Your text here. Your text here.",
            )
        )

        /**
         * The large photo loads R.drawable.sample_mc through its own loadBitmap call, the third
         * such call in the catalog.
         */
        val large_photo: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.large_photo,
                sampleData = "sample_mc-large",
                backgroundImage = BitmapCanvas.loadBitmap(R.drawable.sample_mc),
                backgroundJapaneseColor = UIColor.clear,
            )
        )

        /**
         * The large GIF follows small_gif with sprite_large1 and sprite_large2. It keeps the
         * "gif_sample" sample name that small_gif and the slide designs also use.
         */
        val large_gif: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.large_gif,
                sampleData = "gif_sample",
                backgroundJapaneseColor = UIColor.clear,
                gifFrames = mutableListOf(
                    BitmapCanvas.loadBitmap(R.drawable.sprite_large1),
                    BitmapCanvas.loadBitmap(R.drawable.sprite_large2)
                ),
            )
        )

        /**
         * Seven large calendar designs, all with a white background and
         * AppWidget.timesNewRomanBold. The with_number entry carries "100%".
         */
        val large_calendar: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.large_digitalclock_date_battery_calendar,
                sampleData = "digitalclock&date&battery_TimesNewRoman-large",
                backgroundJapaneseColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.large_digitalclock_date_battery_with_number,
                sampleData = "digitalclock&date&battery_with_number_TimesNewRoman-large",
                backgroundJapaneseColor = UIColor.white,
                text = "100%",
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.large_digitalclock_date_calendar,
                sampleData = "digitalclock&date&calendar_TimesNewRoman-large",
                backgroundJapaneseColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.large_date_calendar_slash,
                sampleData = "date&calendar_slash_TimesNewRoman-large",
                backgroundJapaneseColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.large_date_calendar,
                sampleData = "date&calendar_TimesNewRoman-large",
                backgroundJapaneseColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.large_calendar_simple_circle,
                sampleData = "calendar_simple_TimesNewRoman-large",
                backgroundJapaneseColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold
            ),
            WidgetDesigns(
                style = WidgetStyle.large_calendar_simple_square,
                sampleData = "calendar_simple&square_TimesNewRoman-large",
                backgroundJapaneseColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold
            )
        )

        /**
         * The large schedule repeats the shared schedule sample strings with a limit of 4 and a
         * white background.
         */
        val large_schedule: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.large_schedule_calendar,
                sampleData = "schedule&calendar_TimesNewRoman-large",
                backgroundJapaneseColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold,
                text = "Going to restaurant with my friend",
                explanationText = "Today, 10:00 ~ 11:00",
                photoFileName = "24時間フィットネスのジムに行く",
                date2 = "Today, 12:00 ~ 13:00",
                scheduleDisplayLimit = 4
            )
        )

        /**
         * The single large date design, with a white background.
         */
        val large_date: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.large_date,
                sampleData = "date_Bodoni-large",
                backgroundJapaneseColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold
            )
        )

        /**
         * Two large weather designs with no font, each with its own colors.
         */
        val large_weather: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.large_weather_date,
                sampleData = "large_weather_date",
                backgroundJapaneseColor = UIColor.whitepink,
                objectColor = UIColor.moca
            ),
            WidgetDesigns(
                style = WidgetStyle.large_weather_temperature,
                sampleData = "large_weather_temperature",
                backgroundJapaneseColor = UIColor.bluebase,
                objectColor = UIColor.white
            )
        )

        /**
         * Three large digital clock designs, all white, with "100%" on the with_number entry only.
         */
        val large_time: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.large_digitalclock_battery,
                sampleData = "digitalclock&battery_TimesNewRoman-large",
                backgroundJapaneseColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold,
            ),
            WidgetDesigns(
                style = WidgetStyle.large_digitalclock_battery_with_number,
                sampleData = "digitalclock&battery_with_number_TimesNewRoman-large",
                backgroundJapaneseColor = UIColor.white,
                text = "100%",
                fontPostName = AppWidget.timesNewRomanBold,
            ),
            WidgetDesigns(
                style = WidgetStyle.large_digitalclock_date_left,
                sampleData = "digitalclock&date_left_TimesNewRoman-large",
                backgroundJapaneseColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold,
            )
        )

        /**
         * The large countdowns list backgroundJapaneseColor after date, which does not matter
         * because the arguments are named. Each of the two builds its own date at initialization.
         */
        val large_countdown: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.large_countdown,
                sampleData = "countdown_TimesNewRoman-large",
                fontPostName = AppWidget.timesNewRomanBold,
                text = "Our anniversary",
                date = Date().also { DateHelper.addDays(10, it) },
                backgroundJapaneseColor = UIColor.white
            ),
            WidgetDesigns(
                style = WidgetStyle.large_countdown_main,
                sampleData = "countdown_main_TimesNewRoman-large",
                fontPostName = AppWidget.timesNewRomanBold,
                text = "Our anniversary",
                date = Date().also { DateHelper.addDays(10, it) },
                backgroundJapaneseColor = UIColor.white,
            )
        )

        /**
         * Two large anniversary designs that pass -359 like the medium one, each with its own Date
         * object.
         */
        val large_anniversary: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.large_anniversary,
                sampleData = "duration_TimesNewRoman",
                backgroundJapaneseColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold,
                text = "Being together",
                date = Date().also { DateHelper.addDays(-359, it) }
            ),
            WidgetDesigns(
                style = WidgetStyle.large_anniversary_main,
                sampleData = "duration_main_TimesNewRoman-large",
                backgroundJapaneseColor = UIColor.white,
                fontPostName = AppWidget.timesNewRomanBold,
                text = "Being together",
                date = Date().also { DateHelper.addDays(-359, it) }
            )
        )

        /**
         * Three large fortune designs. Only the rank entry loads a bitmap, and it uses a clear
         * background with a hex object color. The other two use hex backgrounds with white
         * objects.
         */
        val large_fortune: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.large_fortune,
                sampleData = "fortune-large",
                backgroundJapaneseColor = "#BEC8DD",
                objectColor = UIColor.white,
                fontPostName = AppWidget.batteryMascotFont
            ),
            WidgetDesigns(
                style = WidgetStyle.large_fortune_rank,
                sampleData = "fortune-large02",
                backgroundImage = BitmapCanvas.loadBitmap(R.drawable.img_sample_fortune),
                backgroundJapaneseColor = UIColor.clear,
                objectColor = "#555555",
                fontPostName = AppWidget.batteryMascotFont
            ),
            WidgetDesigns(
                style = WidgetStyle.large_fortune_simple,
                sampleData = "fortune-large03",
                backgroundJapaneseColor = "#D6BFBF",
                objectColor = UIColor.white,
                fontPostName = AppWidget.batteryMascotFont
            )
        )

        /**
         * The single large YouTube design. It is the only YouTube entry with a background bitmap,
         * set over a black hex background.
         */
        val large_youtube: List<WidgetDesigns> = listOf(
            WidgetDesigns(
                style = WidgetStyle.large_youtube,
                sampleData = "preview_large_youtube_1",
                backgroundImage = BitmapCanvas.loadBitmap(R.drawable.img_sample_youtube),
                backgroundJapaneseColor = "#000000",
                objectColor = UIColor.white,
                fontPostName = "NimbusRomNo9L",
            )
        )
    }
}
