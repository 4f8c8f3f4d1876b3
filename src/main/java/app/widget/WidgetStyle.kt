package app.widget

/**
 * Every widget design style. rawValue equals the entry name: it is what the designs store under
 * "widgetStyle" / "designStyle" and what fromRawValue reads back.
 *
 * Declaration order matters: several callers match on ordinal (small clocks at 2-6, small media
 * styles at 37-48, medium clocks at 49-53, medium media styles at 83-91, large clocks at 92-96,
 * large music/youtube/gif at 123-125, the photo-watch styles at 70 and 110).
 */
@Suppress("EnumEntryName")
enum class WidgetStyle(val rawValue: String) {
    // ─── small (0-48) ───
    small_date("small_date"),
    small_date_left("small_date_left"),
    small_clock_dots_simple("small_clock_dots_simple"),
    small_clock_dots("small_clock_dots"),
    small_clock_sharp("small_clock_sharp"),
    small_clock_dots_with_number("small_clock_dots_with_number"),
    small_clock_retro("small_clock_retro"),
    small_clock_simple("small_clock_simple"),
    small_date_calendar("small_date_calendar"),
    small_date_calendar_slash("small_date_calendar_slash"),
    small_calendar_simple_circle("small_calendar_simple_circle"),
    small_calendar_simple_square("small_calendar_simple_square"),
    small_battery("small_battery"),
    small_battery_with_number("small_battery_with_number"),
    small_time_date("small_time_date"),
    small_time_left("small_time_left"),
    small_time_battery("small_time_battery"),
    small_time_battery_with_number("small_time_battery_with_number"),
    small_weather("small_weather"),
    small_weather_date("small_weather_date"),
    small_weather_temperature("small_weather_temperature"),
    small_weather_date_calendar("small_weather_date_calendar"),
    small_schedule_calendar("small_schedule_calendar"),
    small_fortune("small_fortune"),
    small_fortune_rank("small_fortune_rank"),
    small_fortune_simple("small_fortune_simple"),
    small_battery_photo("small_battery_photo"),
    small_battery_mascot("small_battery_mascot"),
    small_battery_mascot_circle("small_battery_mascot_circle"),
    small_memo("small_memo"),
    small_reminder("small_reminder"),
    small_countdown("small_countdown"),
    small_countdown_left("small_countdown_left"),
    small_anniversary("small_anniversary"),
    small_anniversary_right("small_anniversary_right"),
    small_play("small_play"),
    small_group("small_group"),
    small_youtube("small_youtube"),
    small_youtube_play("small_youtube_play"),
    small_gif("small_gif"),
    small_slide("small_slide"),
    small_slide_2line("small_slide_2line"),
    small_photo("small_photo"),
    small_flip("small_flip"),
    small_flip_heart("small_flip_heart"),
    small_flip_horizontal("small_flip_horizontal"),
    small_flip_vertical("small_flip_vertical"),
    small_music("small_music"),
    small_animate("small_animate"),

    // ─── medium (49-91) ───
    medium_clock_dots_calendar("medium_clock_dots_calendar"),
    medium_clock_sharp_calendar("medium_clock_sharp_calendar"),
    medium_clock_dots_with_number_calendar("medium_clock_dots_with_number_calendar"),
    medium_clock_retro_calendar("medium_clock_retro_calendar"),
    medium_clock_simple_calendar("medium_clock_simple_calendar"),
    medium_date("medium_date"),
    medium_date_calendar("medium_date_calendar"),
    medium_date_calendar_slash("medium_date_calendar_slash"),
    medium_calendar_simple_circle("medium_calendar_simple_circle"),
    medium_calendar_simple_square("medium_calendar_simple_square"),
    medium_digitalclock_battery("medium_digitalclock_battery"),
    medium_digitalclock_battery_with_number("medium_digitalclock_battery_with_number"),
    medium_digitalclock_date_battery_calendar("medium_digitalclock_date_battery_calendar"),
    medium_digitalclock_date_calendar("medium_digitalclock_date_calendar"),
    medium_digitalclock_date_left("medium_digitalclock_date_left"),
    medium_digitalclock_date_battery_with_number("medium_digitalclock_date_battery_with_number"),
    medium_weather("medium_weather"),
    medium_weather_date("medium_weather_date"),
    medium_weather_date_calendar("medium_weather_date_calendar"),
    medium_weather_temperature("medium_weather_temperature"),
    medium_calendar_photo("medium_calendar_photo"),
    medium_watch_date_calendar_photo("medium_watch_date_calendar_photo"),
    medium_schedule_calendar("medium_schedule_calendar"),
    medium_fortune("medium_fortune"),
    medium_fortune_rank("medium_fortune_rank"),
    medium_fortune_rank_square("medium_fortune_rank_square"),
    medium_battery_photo("medium_battery_photo"),
    medium_battery_mascot("medium_battery_mascot"),
    medium_memo("medium_memo"),
    medium_reminder("medium_reminder"),
    medium_countdown("medium_countdown"),
    medium_anniversary("medium_anniversary"),
    medium_play("medium_play"),
    medium_flip_horizontal("medium_flip_horizontal"),
    medium_youtube("medium_youtube"),
    medium_youtube_multi("medium_youtube_multi"),
    medium_gif("medium_gif"),
    medium_slide("medium_slide"),
    medium_slide_2line("medium_slide_2line"),
    medium_photo("medium_photo"),
    medium_flip("medium_flip"),
    medium_flip_vertical("medium_flip_vertical"),
    medium_music("medium_music"),

    // ─── large (92-125) ───
    large_clock_dots_calendar("large_clock_dots_calendar"),
    large_clock_sharp_calendar("large_clock_sharp_calendar"),
    large_clock_dots_with_number_calendar("large_clock_dots_with_number_calendar"),
    large_clock_retro_calendar("large_clock_retro_calendar"),
    large_clock_simple_calendar("large_clock_simple_calendar"),
    large_date("large_date"),
    large_date_calendar("large_date_calendar"),
    large_date_calendar_slash("large_date_calendar_slash"),
    large_calendar_simple_circle("large_calendar_simple_circle"),
    large_calendar_simple_square("large_calendar_simple_square"),
    large_digitalclock_battery("large_digitalclock_battery"),
    large_digitalclock_battery_with_number("large_digitalclock_battery_with_number"),
    large_digitalclock_date_battery_calendar("large_digitalclock_date_battery_calendar"),
    large_digitalclock_date_calendar("large_digitalclock_date_calendar"),
    large_digitalclock_date_left("large_digitalclock_date_left"),
    large_digitalclock_date_battery_with_number("large_digitalclock_date_battery_with_number"),
    large_weather_date("large_weather_date"),
    large_calendar_photo("large_calendar_photo"),
    large_watch_date_calendar_photo("large_watch_date_calendar_photo"),
    large_weather_temperature("large_weather_temperature"),
    large_schedule_calendar("large_schedule_calendar"),
    large_fortune("large_fortune"),
    large_fortune_rank("large_fortune_rank"),
    large_fortune_simple("large_fortune_simple"),
    large_memo("large_memo"),
    large_countdown("large_countdown"),
    large_countdown_main("large_countdown_main"),
    large_anniversary("large_anniversary"),
    large_anniversary_main("large_anniversary_main"),
    large_group("large_group"),
    large_photo("large_photo"),
    large_music("large_music"),
    large_youtube("large_youtube"),
    large_gif("large_gif"),

    unowned("unowned");

    private fun has(part: String): Boolean = name.contains(part)

    // ─── size ───

    fun isSmall(): Boolean = name.startsWith("small_")
    fun isMedium(): Boolean = name.startsWith("medium_")
    fun isLarge(): Boolean = name.startsWith("large_")

    val isMedium: Boolean
        @JvmName("getIsMedium") get() = isMedium()
    val isLarge: Boolean
        @JvmName("getIsLarge") get() = isLarge()

    /** Shadow scaling: large styles take the strongest factor (5), medium ones the middle one (3.5). */
    val isExtraLarge: Boolean get() = isLarge()
    fun hasLargeShadow(): Boolean = isLarge()
    fun isBlurStyle(): Boolean = isLarge()
    fun isRound(): Boolean = isLarge()
    fun isOutlineStyle(): Boolean = isMedium()
    fun isShadowStyle(): Boolean = isMedium()
    fun isStacked(): Boolean = isMedium()
    fun isBanner(): Boolean = isMedium()
    val isOutline: Boolean get() = isOutlineStyle()

    // ─── kinds ───

    fun isMusicStyle(): Boolean = has("_music")
    fun isMusicWidget(): Boolean = isMusicStyle()

    /** The three music layouts: plain (small), wide (medium) and stack (large). */
    fun isPlainStyle(): Boolean = this == small_music
    fun isWideStyle(): Boolean = this == medium_music
    fun isStackStyle(): Boolean = this == large_music

    fun isAnimateStyle(): Boolean = has("_animate")
    fun isAnimatedStyle(): Boolean = isAnimateStyle()
    fun isRotateStyle(): Boolean = isAnimateStyle()

    /** Animated styles keep their own re-render throttle. */
    fun isManagedStyle(): Boolean = isAnimateStyle()

    fun isGifStyle(): Boolean = has("_gif")
    val usesGif: Boolean get() = isGifStyle()
    fun hasGif(): Boolean = isGifStyle()
    fun usesStackView(): Boolean = isGifStyle()

    fun isYoutubeStyle(): Boolean = has("_youtube")
    fun isYoutube(): Boolean = isYoutubeStyle()
    fun isVideo(): Boolean = isYoutubeStyle()
    fun isVideoStyle(): Boolean = isPlayStyle()

    fun isPlayStyle(): Boolean = this == small_play || this == medium_play
    fun hasPlayVideo(): Boolean = isPlayStyle()

    fun isSlideStyle(): Boolean = has("_slide")
    fun isSlideshow(): Boolean = isSlideStyle()
    fun usesSlideRenderer(): Boolean = isSlideStyle()
    fun usesFlipperView(): Boolean = isSlideStyle()

    /** Slides change picture every 20 minutes instead of following a refresh category. */
    val isSlowRefresh: Boolean get() = isSlideStyle()

    fun isFlip(): Boolean = has("_flip")
    fun isTapToFlip(): Boolean = isFlip()
    fun hasFlip(): Boolean = name.endsWith("_flip")
    fun hasFlipAlt(): Boolean = has("_flip_")

    /** Styles that draw a second face: flips (front and back) and slides (next picture). */
    val hasExtraLayer: Boolean get() = isFlip() || isSlideStyle()
    val hasSecondaryLayer: Boolean get() = hasFlipAlt()
    val hasTertiaryLayer: Boolean get() = hasFlip()

    /** The live-photo styles (small_play, medium_play): ImageRemoteViewsFactory serves their playVideos. */
    val isPhoto: Boolean
        get() = isPlayStyle()
    fun isPhotoStyle(): Boolean = name.endsWith("_photo")
    fun usesPhotos(): Boolean = isPhoto || isFlip() || isSlideStyle()
    fun usesListView(): Boolean = isPhoto

    fun isBatteryPhotoStyle(): Boolean = has("_battery_photo")
    fun isBatteryMascotStyle(): Boolean = has("_battery_mascot")
    fun isBatteryMascot(): Boolean = isBatteryMascotStyle()
    val isBattery: Boolean get() = has("battery")
    fun isBatteryGauge(): Boolean = isBattery && !isBatteryPhotoStyle() && !isBatteryMascotStyle()

    val isText: Boolean get() = has("_memo")
    fun isCustomStyle(): Boolean = has("_memo")

    fun isDigitalClock(): Boolean = has("digitalclock") || has("_time_")

    fun isGroupStyle(): Boolean = has("_group")

    /** Photo-based styles open the app on their thumbnail when tapped. */
    fun isMainStyle(): Boolean = has("photo")
    fun isDirectOpen(): Boolean = isMainStyle()

    /** Photo styles open the app on the tapped widget itself. */
    fun usesWidgetId(): Boolean = isPhotoStyle()

    val isScheduled: Boolean get() = has("_schedule") || has("_reminder")
    fun isBackgroundImage(): Boolean = has("_schedule_calendar")

    fun hasTransparentBackground(): Boolean = !isSmall()
    fun hasBackground(): Boolean = isSmall() || has("_calendar_simple")

    /** The side-aligned small layouts use the compact main layout. */
    val isCompact: Boolean get() = name.endsWith("_left") || name.endsWith("_right")
    fun isCompactLayout(): Boolean = isSmall()
    fun isEnabled(): Boolean = isCompactLayout()

    /** Music and animated widgets reload themselves after a resize. */
    val isResizable: Boolean get() = isMusicStyle() || isAnimateStyle()

    /** Media styles ignore the design's own options and start from the defaults. */
    fun requiresDefaults(): Boolean = isMusicStyle() || isYoutubeStyle() || isGifStyle()
    fun requiresDefaultOptions(): Boolean = requiresDefaults()
    fun resetsOptions(): Boolean = requiresDefaults()

    // ─── refresh ───

    /** Refresh category: it picks the delay of the next update alarm. */
    val category: PostCardBindingBase
        get() = when {
            has("clock") || has("_time_") || has("_watch_") -> PostCardBindingBase.clock
            has("battery") -> PostCardBindingBase.battery
            has("_schedule") || has("_reminder") -> PostCardBindingBase.schedule
            has("_date") || has("_calendar") || has("_countdown") || has("_anniversary") -> PostCardBindingBase.day
            else -> PostCardBindingBase.other
        }

    /** Styles with content that changes over time: they are redrawn by the update loop. */
    fun needsUpdate(): Boolean = category != PostCardBindingBase.other || isSlowRefresh

    /** True for the styles that set no update alarm (nothing on them changes over time). */
    fun needsAlarm(): Boolean = !needsUpdate()

    /** Clocks are aligned to the minute boundary; the others fire after the plain delay. */
    fun isExactTiming(): Boolean = category != PostCardBindingBase.clock

    /** Music styles switch to their variant layout while a track is playing. */
    fun supportsAlternateLayout(): Boolean = isMusicStyle()

    // ─── premium ───

    private val isPremiumStyle: Boolean
        get() = isAnimateStyle() || isMusicStyle() || isGifStyle() || isSlideStyle() || isFlip() ||
            isYoutubeStyle() || isPlayStyle() || isPhotoStyle() || isBatteryMascotStyle()

    /** Premium styles always need the paid plan; any other style needs it once its shadow is on. */
    fun requiresPremium(hasShadow: Boolean): Boolean = isPremiumStyle || hasShadow
    fun isPremiumFor(hasShadow: Boolean): Boolean = requiresPremium(hasShadow)
    fun supportsShadow(hasShadow: Boolean): Boolean = requiresPremium(hasShadow)
    fun needsPayment(isPaid: Boolean): Boolean = isPremiumStyle && !isPaid
    fun isPremium(hasShadow: Boolean): Boolean = requiresPremium(hasShadow)

    /** An unknown style: nothing can be set from it. */
    fun isLocked(): Boolean = this == unowned

    /** Styles that need the API 31 RemoteViews sizing (the music players). */
    fun isRestricted(): Boolean = isMusicStyle()

    /** The kind written as "widgetClass": the style name without its size and variant. */
    fun className(): String {
        val kind = name.substringAfter('_').substringBefore('_')
        return when (kind) {
            "digitalclock" -> "time"
            "watch" -> "clock"
            else -> kind
        }
    }

    companion object {
        @JvmStatic
        fun fromRawValue(rawValue: String?): WidgetStyle? = entries.firstOrNull { it.rawValue == rawValue }
    }
}
