/*
 * Stores a widget's settings as a flat string-to-string map, keyed by each WidgetOptionKey's
 * rawValue, and exposes typed views over that one map. Every typed property reads through get and
 * writes through set. Enums are matched by rawValue with a fixed fallback, and numbers are parsed
 * with fallbacks. Lists and rects are kept as JSON text through JsonParser. Companion helpers
 * normalize the JSON lists to exactly five entries, and fromDictionary builds an instance from a
 * loosely typed map.
 */
package com.sytenia.entity

import app.json.JsonParser

data class WidgetOptions(private var options: MutableMap<String, String> = mutableMapOf()) {
    // Java-style accessors that callers use; the same values as the properties.
    @JvmName("getBatteryIconTypeFn") fun getBatteryIconType(): BatteryPhotoIconType = batteryIconType
    @JvmName("getTimeFormatFn") fun getTimeFormat(): TimeFormatType = timeFormat
    @JvmName("setAnimateAnimationTypeFn") fun setAnimateAnimationType(value: AnimateAnimationType) { animateAnimationType = value }
    @JvmName("setAnimateRotateTypeFn") fun setAnimateRotateType(value: AnimateRotateType) { animateRotateType = value }
    @JvmName("setAnimateShapeTypeFn") fun setAnimateShapeType(value: AnimateShapeType) { animateShapeType = value }


    /**
     * Returns a separate read-only snapshot, so writes made later through set are not seen by
     * anyone holding an earlier copy.
     */
    val optionsCopy: Map<String, String>
        get() = options.toMap()

    operator fun get(key: WidgetOptionKey): String? {
        return options[key.rawValue]
    }

    /**
     * The argument order is reversed from a normal indexer: in this[v] = k, v is the string stored
     * and k is the key, so this["true"] = KEY stores "true" under KEY.rawValue.
     */
    operator fun set(value: String, key: WidgetOptionKey) {
        options[key.rawValue] = value
    }

    val frameContentRect: FrameContentRect?
        get() {
            // A missing key and JSON that JsonParser cannot turn into a FrameContentRect both give
            // null, because runCatching swallows the parse error.
            val raw = this.get(WidgetOptionKey.FRAME_CONTENT_RECT) ?: return null
            val result = runCatching {
                JsonParser().fromJson(FrameContentRect::class.java, raw)
            }
            return result.getOrNull()
        }

    fun setFrameContentRect(rect: FrameContentRect?) {
        // Null deletes the entry instead of storing JSON null, so the getter then takes its
        // missing-key path and returns null.
        if (rect == null) {
            options.remove(WidgetOptionKey.FRAME_CONTENT_RECT.rawValue)
            return
        }

        val encoded = JsonParser().toJson(rect)
        this[encoded] = WidgetOptionKey.FRAME_CONTENT_RECT
    }

    /**
     * Only keys that are missing or hold an empty string are written, so existing choices survive.
     * The values equal the getters' own fallbacks, which makes them explicit in the map and in
     * optionsCopy. The speeds are stored as 1f.toString(), which is "1.0".
     */
    fun applyDefaults() {
        if (this[WidgetOptionKey.ANIMATE_ROTATE_TYPE].isNullOrEmpty()) {
            animateRotateType = AnimateRotateType.right
        }
        if (this[WidgetOptionKey.ANIMATE_ANIMATION_TYPE].isNullOrEmpty()) {
            animateAnimationType = AnimateAnimationType.unowned
        }
        if (this[WidgetOptionKey.ANIMATE_SHAPE_TYPE].isNullOrEmpty()) {
            animateShapeType = AnimateShapeType.disk
        }
        if (this[WidgetOptionKey.ANIMATE_SPEED].isNullOrEmpty()) {
            this[1f.toString()] = WidgetOptionKey.ANIMATE_SPEED
        }
        if (this[WidgetOptionKey.ANIMATE_ROTATE_SPEED].isNullOrEmpty()) {
            this[1f.toString()] = WidgetOptionKey.ANIMATE_ROTATE_SPEED
        }
    }

    /**
     * Stored text that matches no rawValue, and a missing key, both read as right. The setter
     * always writes a rawValue, so whatever it writes reads back unchanged; the two enum
     * properties below follow the same pattern.
     */
    var animateRotateType: AnimateRotateType
        get() = AnimateRotateType.values().firstOrNull {
            it.rawValue == this[WidgetOptionKey.ANIMATE_ROTATE_TYPE]
        } ?: AnimateRotateType.right
        set(animeRotateType) {
            this[animeRotateType.rawValue] = WidgetOptionKey.ANIMATE_ROTATE_TYPE
        }

    var animateAnimationType: AnimateAnimationType
        get() = AnimateAnimationType.values().firstOrNull {
            it.rawValue == this[WidgetOptionKey.ANIMATE_ANIMATION_TYPE]
        } ?: AnimateAnimationType.unowned
        set(animeAnimationType) {
            this[animeAnimationType.rawValue] = WidgetOptionKey.ANIMATE_ANIMATION_TYPE
        }

    var animateShapeType: AnimateShapeType
        get() = AnimateShapeType.values().firstOrNull {
            it.rawValue == this[WidgetOptionKey.ANIMATE_SHAPE_TYPE]
        } ?: AnimateShapeType.disk
        set(animeShapeType) {
            this[animeShapeType.rawValue] = WidgetOptionKey.ANIMATE_SHAPE_TYPE
        }

    /**
     * Missing or unparsable text gives 1f, and anything below 0.1 is raised to 0.1: "0.05" and
     * "-3" read as 0.1, "2.5" as 2.5, and "abc" as 1.0.
     */
    val animateSpeed: Float
        get() = (this[WidgetOptionKey.ANIMATE_SPEED]?.toFloatOrNull() ?: 1f)
            .coerceAtLeast(0.1f)

    val animateRotateSpeed: Float
        get() = (this[WidgetOptionKey.ANIMATE_ROTATE_SPEED]?.toFloatOrNull() ?: 1f)
            .coerceAtLeast(0.1f)

    var timeFormat: TimeFormatType
        get() = TimeFormatType.values().firstOrNull {
            it.rawValue == this[WidgetOptionKey.TIME_FORMAT]
        } ?: TimeFormatType.HOUR_24
        set(value) { this[value.rawValue] = WidgetOptionKey.TIME_FORMAT }

    /**
     * Empty and absent are one state: setting "" deletes the key, and the getter maps a missing
     * key back to "".
     */
    var selectedFrameName: String
        get() = this[WidgetOptionKey.SELECTED_FRAME_NAME] ?: ""
        set(value) {
            if (value.isEmpty()) {
                options.remove(WidgetOptionKey.SELECTED_FRAME_NAME.rawValue)
                return
            }
            this[value] = WidgetOptionKey.SELECTED_FRAME_NAME
        }

    /**
     * toBooleanStrictOrNull accepts only exactly "true" or "false", so "TRUE" or "1" read as
     * false. False is stored by removing the key, not by writing "false".
     */
    var isSelectedFrameIsPremium: Boolean
        get() = this[WidgetOptionKey.SELECTED_FRAME_IS_PREMIUM]?.toBooleanStrictOrNull() ?: false
        set(value) {
            if (value) {
                this["true"] = WidgetOptionKey.SELECTED_FRAME_IS_PREMIUM
                return
            }
            options.remove(WidgetOptionKey.SELECTED_FRAME_IS_PREMIUM.rawValue)
        }

    /**
     * Returns 0f both when the key is missing and when its text is not a number.
     */
    val batteryFontSize: Float
        get() = this[WidgetOptionKey.BATTERY_FONT_SIZE]?.toFloatOrNull() ?: 0f

    val batteryIconType: BatteryPhotoIconType
        get() = BatteryPhotoIconType.values().firstOrNull {
            it.rawValue == this[WidgetOptionKey.BATTERY_ICON_TYPE]
        } ?: BatteryPhotoIconType.lightning

    val batteryTextPosition: WidgetMemoGridPosition
        get() = WidgetMemoGridPosition.values().firstOrNull {
            it.rawValue == this[WidgetOptionKey.BATTERY_TEXT_POSITION]
        } ?: WidgetMemoGridPosition.bottomCenter

    /**
     * Stored as a JSON string array. Malformed JSON or a missing key gives an empty list, and no
     * length limit is applied here.
     */
    var batteryMascotGaugeColors: List<String>
        get() = this[WidgetOptionKey.BATTERY_MASCOT_GAUGE_COLORS]?.let { raw ->
            runCatching {
                JsonParser().fromJson(Array<String>::class.java, raw).toList()
            }.getOrDefault(emptyList())
        } ?: emptyList()
        set(value) {
            val encoded = JsonParser().toJson(value)
            this[encoded] = WidgetOptionKey.BATTERY_MASCOT_GAUGE_COLORS
        }

    data class BatteryPhotoMediaSlot(
        val imagePath: String = "",
        val videoPath: String = "",
    )

    companion object {
        const val FRAME_CONTENT_ZOOM = 1.05f
        const val FRAME_CONTENT_EXPAND = 1.05f

        val defaultBatteryMascotGaugeColors = listOf(
            "#FD2B2E",
            "#FF9400",
            "#4DAC8C",
            "#4DAC8C",
            "#4DAC8C",
        )

        @JvmName("defaultBatteryMascotGaugeColorList")
        fun getDefaultBatteryMascotGaugeColors(): List<String> {
            return defaultBatteryMascotGaugeColors
        }

        val defaultBatteryMascotTexts = listOf(
            "早く...充電を...！！！",
            "なんか元気なくなってきちゃったかも...お腹減った...",
            "まだまだ余裕！ま、ちょっと気をつけてほしいけどね！",
            "余裕余裕〜今日も元気にがんばろ！",
            "超元気！充電バッチリ！",
        )

        @JvmName("defaultBatteryMascotTextList")
        fun getDefaultBatteryMascotTexts(): List<String> {
            return defaultBatteryMascotTexts
        }

        @JvmStatic
        fun getBatteryMascotGaugeColorsOrDefaults(options: WidgetOptions): List<String> {
            // Truncates to five, then fills each missing position with the default color at the
            // same index. For example, one stored color "#111111" stays first, and defaults 1
            // through 4 fill the rest. The last loop adds "#4DAC8C" only while the list is still
            // shorter than five after the defaults are used up.
            return options.batteryMascotGaugeColors.take(5).toMutableList().apply {
                if (size >= 5) {
                    return@apply
                }
                while (size < defaultBatteryMascotGaugeColors.size) {
                    add(defaultBatteryMascotGaugeColors[size])
                }
                while (size < 5) {
                    add("#4DAC8C")
                }
            }
        }

        @JvmStatic
        fun getBatteryMascotTextsOrDefaults(options: WidgetOptions): List<String> {
            // Always returns exactly five entries. Texts beyond five are dropped and missing ones
            // become empty strings, so an absent or malformed value yields five empty strings, not
            // defaultBatteryMascotTexts.
            return options[WidgetOptionKey.BATTERY_MASCOT_TEXTS]
                ?.let { raw ->
                    runCatching {
                        JsonParser().fromJson(Array<String>::class.java, raw).toList()
                    }.getOrDefault(emptyList())
                }
                .orEmpty()
                .take(5)
                .toMutableList()
                .apply {
                    while (size < 5) {
                        add("")
                    }
                }
        }

        @JvmStatic
        fun getBatteryPhotoMediaSlotsOrDefaults(options: WidgetOptions): List<BatteryPhotoMediaSlot> {
            // Uses the same five-slot normalization as the texts, with BatteryPhotoMediaSlot()
            // (both paths empty) as the filler.
            return options[WidgetOptionKey.BATTERY_PHOTO_MEDIA_SLOTS]
                ?.let { raw ->
                    runCatching {
                        JsonParser().fromJson(Array<BatteryPhotoMediaSlot>::class.java, raw).toList()
                    }.getOrDefault(emptyList())
                }
                .orEmpty()
                .take(5)
                .toMutableList()
                .apply {
                    while (size < 5) {
                        add(BatteryPhotoMediaSlot())
                    }
                }
        }

        fun fromDictionary(dictionary: Map<*, *>): WidgetOptions {
            // Entries whose value is not a String, null included, are dropped. Keys are cast with
            // as, so a non-String key throws ClassCastException. LinkedHashMap keeps the input
            // order.
            val filtered = dictionary.mapNotNull { entry ->
                val key = entry.key as String
                val value = entry.value as? String ?: return@mapNotNull null
                key to value
            }.toMap(LinkedHashMap())
            return WidgetOptions(filtered)
        }
    }

    fun setBatteryMascotTexts(value: List<String>) {
        // Writes the list at whatever length it is given; trimming or padding to five happens only
        // when it is read back.
        val encoded = JsonParser().toJson(value)
        this[encoded] = WidgetOptionKey.BATTERY_MASCOT_TEXTS

    }

    fun setBatteryPhotoMediaSlots(value: List<BatteryPhotoMediaSlot>) {
        val encoded = JsonParser().toJson(value)
        this[encoded] = WidgetOptionKey.BATTERY_PHOTO_MEDIA_SLOTS
    }

    // The names the callers read and write these options under.
    @JvmName("getOptionsCopyFn") fun getOptionsCopy(): Map<String, String> = optionsCopy
    fun setRawOption(value: String, key: WidgetOptionKey) { this[value] = key }
    fun putOption(value: String, key: WidgetOptionKey) { this[value] = key }
    val timeFormatType: TimeFormatType get() = timeFormat
    fun currentTimeFormat(): TimeFormatType = timeFormat
    val shapeType: AnimateShapeType get() = animateShapeType
    val animationType: AnimateAnimationType get() = animateAnimationType
    val rotateType: AnimateRotateType get() = animateRotateType
    val animationSpeed: Float get() = animateSpeed
    val rotateSpeed: Float get() = animateRotateSpeed
    fun memoGridPosition(): WidgetMemoGridPosition = batteryTextPosition
    /**
     * Reads always go through the five-slot normalization, so after two slots are assigned, the
     * getter returns five.
     */
    var batteryPhotoMediaSlots: List<BatteryPhotoMediaSlot>
        get() = getBatteryPhotoMediaSlotsOrDefaults(this)
        @JvmName("setBatteryPhotoMediaSlotsValue") set(value) = setBatteryPhotoMediaSlots(value)
    val batteryPhotoMediaSlotsOrDefaults: List<BatteryPhotoMediaSlot> get() = getBatteryPhotoMediaSlotsOrDefaults(this)
    var batteryMascotTexts: List<String>
        get() = getBatteryMascotTextsOrDefaults(this)
        @JvmName("setBatteryMascotTextsValue") set(value) = setBatteryMascotTexts(value)
    val batteryMascotTextsOrDefaults: List<String> get() = getBatteryMascotTextsOrDefaults(this)
    val batteryMascotGaugeColorsOrDefaults: List<String> get() = getBatteryMascotGaugeColorsOrDefaults(this)

    override fun toString(): String {
        return "WidgetOptions(options=$options)"
    }
}
