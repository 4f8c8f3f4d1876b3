/*
 * Holds the editable state of one widget design and fills it from saved preferences. loadWidget or
 * loadWidgetFromKey reads a stored design string and turns it into WidgetDesigns through
 * WidgetDesignData. applyDesign then copies that design into these fields and keeps it in
 * saveWidgetDesigns. isUsable and isPartnerItemSaved read JSON and comma-separated data from the
 * "widgetclubapp" preferences, keyed by partnerItemId, so applyDesign must run before they give
 * meaningful answers. getSavedIndex reads a per-widget index without needing an instance.
 */
package com.sytenia.model

import logging.LoggerHolder
import app.json.JsonParser
import app.widget.MoveApp
import app.widget.WidgetStyle
import app.widget.StructCard
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import app.constants.Constants
import app.receiver.CommonUtils
import app.widget4.WidgetDesignData
import app.widget4.WidgetSize
import app.prefs.PrefsUtils
import com.mbridge.msdk.video.signal.communication.b_2
import com.sytenia.MyApp
import com.google.gson.reflect.TypeToken
import com.sytenia.entity.ExpiredType
import com.sytenia.entity.RecordWidgetEntity
import com.sytenia.entity.UIColor
import com.sytenia.entity.WidgetDesigns
import com.sytenia.entity.WidgetOptions
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.TimeZone

class WidgetSetModel {
    // Java-style accessors that callers use; the same values as the properties.
    @JvmName("getActiveStyleFn") fun getActiveStyle(): WidgetStyle = activeStyle
    @JvmName("getBackColorFn") fun getBackColor(): String = backColor
    @JvmName("getBackImageFn") fun getBackImage(): Bitmap? = backImage
    @JvmName("getBoldTypefaceFn") fun getBoldTypeface(): Typeface? = boldTypeface
    @JvmName("getDateFn") fun getDate(): Date = date
    @JvmName("getFontNameFn") fun getFontName(): String = fontName
    @JvmName("getOriginalTypefaceFn") fun getOriginalTypeface(): Typeface? = originalTypeface
    @JvmName("getThemeColorFn") fun getThemeColor(): String = themeColor
    @JvmName("getTypefaceFn") fun getTypeface(): Typeface? = typeface
    /**
     * This is the only Java-style setter; the other typefaces are set through their properties.
     */
    @JvmName("setBoldTypefaceFn") fun setBoldTypeface(value: Typeface?) { boldTypeface = value }

    var saveIndex = 0
    var text = ""
    var text1 = ""
    var text2 = ""
    var text3 = ""
    var fontName: String = "HiraMaruProN-W4"
    var backColor: String = UIColor.defaultBackColor()
    var themeColor: String = UIColor.defaultThemeColor()
    var backImage: Bitmap? = null
    var size = 0
    var date: Date = Date()
    /**
     * Stays unowned until applyDesign copies a style in.
     */
    var activeStyle: WidgetStyle = WidgetStyle.unowned
    /** The same style under the name some callers use. */
    var widgetStyle: WidgetStyle
        get() = activeStyle
        set(value) { activeStyle = value }
    var avatarImage: Bitmap? = null
    var partner = false
    var premium = false
    var fixed = false
    var reward = false
    var originalTypeface: Typeface? = null
    var boldTypeface: Typeface? = null
    var typeface: Typeface? = null

    var shadowColor: String = UIColor.defaultBackColor()
    var shadowValue = 0f
    var shadowX = 0f
    var shadowY = 0f
    var enableFontNames: List<String> = listOf<String>()
    var groupId = ""
    var channelId = ""
    var gifImages: MutableList<Bitmap> = mutableListOf()
    var editWidgetSet: RecordWidgetEntity = RecordWidgetEntity()
    var editBaseWidgetSet: RecordWidgetEntity = RecordWidgetEntity()
    /**
     * Stays null until applyDesign runs, and then holds the last design that was applied.
     */
    var saveWidgetDesigns: WidgetDesigns? = null
    var activeWidgetType: WidgetSize? = null
    var saveWidgetType: WidgetSize = WidgetSize.small
    var saveWidgetImage: Bitmap? = null
    var moveApp: MoveApp = MoveApp.unowned
    var moveName: String = ""
    var moveValue: String = ""
    var movePreview: String = ""
    var cards: List<StructCard> = mutableListOf()
    var links: List<StructCard> = mutableListOf()
    var options: WidgetOptions = WidgetOptions()
    private var playSrc = ""
    var playVideos: MutableList<String> = mutableListOf()
    var flipImages: MutableList<Bitmap> = mutableListOf()
    var flipSrc: MutableList<String> = mutableListOf()
    /**
     * These two fields, together with reward and partnerItemId, decide the result of isUsable.
     */
    var expiredType: ExpiredType = ExpiredType.unowned
    var expiredAt: Date? = null

    var uniqueKey: String = ""
    var partnerItemId: String = ""
    var partnerUid: String = ""
    var partnerDocId: String = ""
    var partnerRecordId: String = ""
    // Calendar day colours; null draws those days in the theme colour.
    var sundayColor: Int? = null
    var saturdayColor: Int? = null
    var holidayColor: Int? = null
    var todayColor: Int? = null

    /**
     * Matches whole ids in a comma-separated list, so "a1,b2" gives true for "b2" and false for
     * "b". A missing or empty stored string gives false.
     */
    val isPartnerItemSaved: Boolean
        get() {
            val key = Constants.PARTNER_ITEM_IDS_KEY
            val array = (b_2.openPrefs(0, "widgetclubapp", "getSharedPreferences(...)")
                ?.getString(key, null) ?: "")
            if (array.isEmpty()) return false
            val ids = array.split(",")
            val llist = ids.contains(partnerItemId)
            return llist
        }

    fun hasPartnerItemId(): Boolean = !partnerItemId.isEmpty()

    /**
     * A design marked fixed is never editable, even when it has a partner item id.
     */
    val isPartnerItemEditable: Boolean
        get() = !partnerItemId.isEmpty() && !fixed

    /**
     * A shadowValue of zero or less means no shadow.
     */
    fun hasShadow(): Boolean = shadowValue > 0f

    /**
     * Designs without the reward flag are always usable. A reward design is usable only when its
     * expiredType is not unowned, a stored date exists under its partnerItemId, and the rule for
     * that type passes. Every other path returns false.
     */
    fun isUsable(): Boolean {
        expiredAt?.let {
            // SimpleDateFormat は Locale.JAPAN, TimeZone.getTimeZone("Asia/Tokyo") を指定
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.JAPAN).apply {
                timeZone = TimeZone.getTimeZone("Asia/Tokyo")
            }
            dateFormat.format(it)
        }
        Objects.toString(expiredType)
        LoggerHolder.logger.log()
        if (!reward) {
            return true
        }
        // Reward designs with an unowned expiry type skip every check and end at return false.
        if (expiredType != ExpiredType.unowned) {
            val preferences = b_2.openPrefs(0, "widgetclubapp", "getSharedPreferences(...)")
            var map: Map<String, Date>? = null
            if (preferences != null) {
                val parser = JsonParser()
                // A missing key or missing preferences leaves map null, and the design is then not
                // usable.
                val mapString = preferences.getString(Constants.REWARD_DATES_KEY, null)
                if (mapString != null) {
                    @Suppress("UNCHECKED_CAST")
                    map = parser.fromJson(
                        mapString,
                        object : TypeToken<Map<String, Date>>() {}.type
                    ) as Map<String, Date>?
                }
            }
            if (map != null) {
                val key = partnerItemId
                // Only whether an entry exists for this id matters for specificDate and unlimited.
                // The date value itself is used only by the day-count types.
                val date = map[key]
                if (date != null) {
                    when (expiredType) {
                        ExpiredType.unowned -> {
                        }

                        ExpiredType.days90, ExpiredType.days180, ExpiredType.days365 -> {
                            // Passes 90, 180 or 365 to CommonUtils.isWithinDays, together with the
                            // stored date. When that check fails, the method falls through to
                            // false.
                            val day = when (expiredType) {
                                ExpiredType.days90 -> 90
                                ExpiredType.days180 -> 180
                                else -> 365 // days365
                            }
                            if (CommonUtils.isWithinDays(day, date)) {
                                return true
                            }
                        }

                        // Usable until the specific expiry date has passed
                        ExpiredType.specificDate -> {
                            // Usable while expiredAt is null or not yet in the past. With
                            // expiredAt set to yesterday, the comparison is true, so the check
                            // fails and the method returns false.
                            if ((expiredAt?.let { it < Date() }) != true) {
                                return true
                            }
                        }

                        // Any stored entry is enough for unlimited designs.
                        ExpiredType.unlimited -> return true
                    }
                }
            }
        }
        return false
    }

    fun loadWidget(context: Context, widgetId: Int, widgetSize: String) {
        // Widget id 0 returns at once and leaves the model unchanged, as does a missing preference
        // key below.
        if (widgetId == 0) return
        val widgetKey = WidgetSetManager.buildWidgetKey(widgetId, widgetSize)
        if (!PrefsUtils.hasPref(widgetKey)) {
            LoggerHolder.logger.log()
            return
        }
        val widgetDesign = PrefsUtils.readStringPref(widgetKey)
        LoggerHolder.logger.log()
        val data = WidgetDesignData(widgetDesign, context)
        Objects.toString(data.designStyle)
        LoggerHolder.logger.log()
        // The stored string is converted first, so applyDesign only ever receives a full
        // WidgetDesigns object.
        applyDesign(data.toWidgetDesigns(context))
    }

    /**
     * Does the same as loadWidget but with a ready-made key and no widget id check.
     */
    fun loadWidgetFromKey(context: Context, widgetKey: String) {
        if (!PrefsUtils.hasPref(widgetKey)) return
        val widgetDesign = PrefsUtils.readStringPref(widgetKey)
        val data = WidgetDesignData(widgetDesign, context)
        applyDesign(data.toWidgetDesigns(context))
    }

    /**
     * The key joins PARTNER_DATA_KEY_PREFIX, partnerItemId and partnerDocId with "_" separators.
     * The method returns an empty string when the preferences or the stored value are absent.
     */
    fun loadPartnerData(): String {
        val key = b_2.concat(
            Constants.PARTNER_DATA_KEY_PREFIX, "_", partnerItemId, "_", partnerDocId
        )
        return b_2.openPrefs(0, "widgetclubapp", "getSharedPreferences(...)")
            ?.getString(key, null) ?: ""
    }

    /**
     * Replaces nearly every field from the design. saveIndex, the edit records, the typefaces and
     * the calendar colours are left as they were.
     */
    fun applyDesign(design: WidgetDesigns) {
        backImage = design.backImage
        backColor = design.backColor
        themeColor = design.themeColor
        fontName = design.fontName
        text = design.text
        text1 = design.text1
        text2 = design.text2
        text3 = design.text3
        size = design.size
        date = design.date
        activeStyle = design.activeStyle
        avatarImage = design.avatarImage
        groupId = design.groupId
        channelId = design.channelId
        partnerItemId = design.partnerItemId
        partnerUid = design.partnerUid
        partnerRecordId = design.partnerRecordId
        partnerDocId = design.partnerDocId
        fixed = design.fixed
        moveApp = design.moveApp
        moveName = design.moveName
        moveValue = design.moveValue
        movePreview = design.movePreview
        premium = design.premium
        partner = design.partner
        cards = design.cards
        links = design.links
        shadowColor = design.shadowColor
        shadowValue = design.shadowValue
        shadowX = design.shadowX
        shadowY = design.shadowY
        gifImages = design.gifImages
        flipImages = design.flipImages
        flipSrc = design.flipSrc
        playSrc = design.playSrc
        playVideos = design.playVideos
        reward = design.reward
        expiredType = design.expiredType
        expiredAt = design.expiredAt
        uniqueKey = design.uniqueKey
        options = design.options
        // This runs after options is assigned, so the defaults land on the newly set options.
        // Reversing the order would let the assignment overwrite them.
        if (design.activeStyle.requiresDefaultOptions()) {
            options.applyDefaults()
        }
        // This is set last, so saveWidgetDesigns always refers to the design that the fields now
        // reflect.
        saveWidgetDesigns = design
    }

    companion object {

        @JvmStatic
        fun getSavedIndex(widgetId: Int, widgetSize: String): Int {
            // widgetSize and the id as text fill SAVED_INDEX_KEY_FORMAT in that order. Missing
            // preferences or a missing key give 0.
            val key = String.format(Constants.SAVED_INDEX_KEY_FORMAT, widgetSize, widgetId.toString())
            val index = b_2.openPrefs(0, "widgetclubapp", "getSharedPreferences(...)")
                ?.getInt(key, 0) ?: 0
            LoggerHolder.logger.log()
            return index
        }

    }
}
