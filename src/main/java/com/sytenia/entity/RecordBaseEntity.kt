/*
 * Builds a record from a raw field map or a JsonWrapper, falling back to defaults for missing
 * keys, and exposes the same fields under extra accessor names. Release, limit and expiry checks
 * compare stored dates with the current time. isValid looks up this record's code in the current
 * user's applied dates from AppState and applies the expiredType rule. getTemplateStatus combines
 * the reward flag, the unlocked and purchased code sets from AppState, the plan and those date
 * checks into one VerifyTemplateStatus. Both status methods read global AppState on every call.
 */
package com.sytenia.entity

import com.sytenia.model.DisplayType
import com.sytenia.model.Visibility

import app.ui.WidgetUtils.getDateValue

import app.strings.JsonWrapper

import jsonutil.asDate
import jsonutil.toBooleanOrFalse
import jsonutil.toIntOrZero
import jsonutil.toJsonStream
import jsonutil.toListOrEmpty
import jsonutil.toMapOrEmpty
import jsonutil.toStringOrEmpty

import logging.LoggerHolder

import app.widget4.AppState

import timeutil.isWithinDaysFrom

import java.util.Date

/**
 * The no-argument constructor leaves every field at the defaults below; the other two constructors
 * call it first and then overwrite what they read.
 */
open class RecordBaseEntity {
    var uid: String = ""
    var docId: String = ""
    var code: String = ""
    var title: String = ""
    var tags: List<String> = emptyList()
    var imgSrc: String = ""
    var videoSrc: String = ""
    var favorites: Int = 0
    var downloads: Int = 0
    var views: Int = 0
    var visibility: Visibility = Visibility.PUBLIC
    var displayType: DisplayType = DisplayType.backgrounds
    var editable: Boolean = true
    var draft: Boolean = true
    /**
     * Only the map constructor fills this with the raw map; records built from JSON keep it empty,
     * so payload is empty for them.
     */
    var data: Map<String, Any> = mapOf()
    var color: Map<String, Any> = mapOf()
    var baseUid: String = ""
    var baseDocId: String = ""
    var baseItemId: String = ""
    var baseEditable: Boolean = true
    /**
     * With this default isValid returns false, and getTemplateStatus returns needUpdate for a
     * reward record.
     */
    var expiredType: ExpiredType = ExpiredType.unowned
    /**
     * Only the map constructor can set this, along with supportedDay and reject.
     */
    var countries: List<String> = emptyList()
        private set
    var notes: String = ""
    var plan: String = ""
    var widgetFixed: List<String> = emptyList()
    var mycollection: Boolean = false
    var premium: Boolean = false
    var createdAt: Date? = null
    var releasedAt: Date? = null
    var limitedAt: Date? = null
    var expiredAt: Date? = null
    var supportedDay: Int = 0
        private set
    var fixed: Boolean = false
    var reward: Boolean = false
    var reject: Boolean = false
        private set

    constructor()

    /**
     * String, list and boolean fields are read through a JSON view of the map, but the four dates
     * come from the raw map via getDateValue. Missing keys give empty strings, false, zero or
     * empty lists, so editable and draft end up false here even though their field defaults are
     * true.
     */
    constructor(data: Map<String, Any>, documentId: String, mycollection: Boolean = false) : this() {
        this.docId = documentId
        this.mycollection = mycollection
        this.data = data
        val json = JsonWrapper(data.toJsonStream())
        uid = json.getChild("uid").toStringOrEmpty()
        code = json.getChild("code").toStringOrEmpty()
        title = json.getChild("title").toStringOrEmpty()
        tags = json.getChild("tags").toListOrEmpty().map { it.toStringOrEmpty() }

        imgSrc = json.getChild("imgSrc").toStringOrEmpty()
        videoSrc = json.getChild("videoSrc").toStringOrEmpty()
        // An unknown or missing type falls back to backgrounds, and visibility likewise falls back
        // to PUBLIC.
        displayType = DisplayType.fromRawValue(json.getChild("type").toStringOrEmpty()) ?: DisplayType.backgrounds
        visibility = Visibility.fromRawValue(json.getChild("visibility").toStringOrEmpty()) ?: Visibility.PUBLIC
        editable = json.getChild("editable").toBooleanOrFalse()
        draft = json.getChild("draft").toBooleanOrFalse()
        premium = json.getChild("premium").toBooleanOrFalse()
        createdAt = getDateValue("createdAt", data)
        releasedAt = getDateValue("released_at", data)
        limitedAt = getDateValue("limited_at", data)
        expiredAt = getDateValue("expired_at", data)
        baseUid = json.getChild("baseUid").toStringOrEmpty()
        baseDocId = json.getChild("baseDocId").toStringOrEmpty()
        baseItemId = json.getChild("baseItemId").toStringOrEmpty()
        // asBoolean can yield null, and then baseEditable stays true, unlike editable, which
        // toBooleanOrFalse turns into false.
        baseEditable = json.getChild("baseEditable").asBoolean() ?: true
        expiredType = ExpiredType.findByValue(json.getChild("expired_type").toStringOrEmpty()) ?: ExpiredType.unowned
        supportedDay = json.getChild("supported_day").toIntOrZero()
        countries = json.getChild("countries").toListOrEmpty().map { it.toStringOrEmpty() }
        notes = json.getChild("notes").toStringOrEmpty()
        // Every "reward-" substring is removed, so "reward-pro" is stored as "pro" and isPaidPlan
        // judges it as a paid plan.
        plan = json.getChild("plan").toStringOrEmpty().replace("reward-", "")
        fixed = json.getChild("fixed").toBooleanOrFalse()
        reward = json.getChild("reward").toBooleanOrFalse()
        widgetFixed = json.getChild("widget_fixed").toListOrEmpty().map { it.toStringOrEmpty() }
        // True when any entry of the checked map has the value "Rejected"; for example {a:
        // "Approved", b: "Rejected"} gives true, while an empty or missing map gives false.
        reject = json.getChild("checked").toMapOrEmpty().filter { it.value.toStringOrEmpty() == "Rejected" }.isNotEmpty()
    }

    /**
     * Reads fewer keys than the map constructor: releasedAt, limitedAt, plan, fixed and countries
     * keep their defaults, so getReleased, getLimited and isPaidPlan all return false for such
     * records.
     */
    constructor(json: JsonWrapper) : this() {
        docId = json.getChild("docId").toStringOrEmpty()
        uid = json.getChild("uid").toStringOrEmpty()
        code = json.getChild("code").toStringOrEmpty()
        title = json.getChild("title").toStringOrEmpty()
        tags = json.getChild("tags").toListOrEmpty().map { it.toStringOrEmpty() }
        imgSrc = json.getChild("imgSrc").toStringOrEmpty()
        videoSrc = json.getChild("videoSrc").toStringOrEmpty()
        displayType = DisplayType.fromRawValue(json.getChild("type").toStringOrEmpty()) ?: DisplayType.backgrounds
        visibility = Visibility.fromRawValue(json.getChild("visibility").toStringOrEmpty()) ?: Visibility.PUBLIC
        editable = json.getChild("editable").toBooleanOrFalse()
        draft = json.getChild("draft").toBooleanOrFalse()
        premium = json.getChild("premium").toBooleanOrFalse()
        createdAt = json.getChild("createdAt").asDate()
        baseUid = json.getChild("baseUid").toStringOrEmpty()
        baseDocId = json.getChild("baseDocId").toStringOrEmpty()
        baseItemId = json.getChild("baseItemId").toStringOrEmpty()
        baseEditable = json.getChild("baseEditable").asBoolean() ?: true
        reward = json.getChild("reward").toBooleanOrFalse()
        expiredType = ExpiredType.findByValue(json.getChild("expired_type").toStringOrEmpty()) ?: ExpiredType.unowned
        expiredAt = json.getChild("expired_at").asDate()
    }

    /**
     * A null limitedAt means the record is never limited; otherwise it counts as limited once that
     * date is strictly earlier than now.
     */
    fun getLimited(): Boolean {
        return limitedAt != null && limitedAt!!.before(Date())
    }

    // The names the callers read these fields under.
    var isPremium: Boolean
        get() = premium
        /**
         * The setter of an is-prefixed property would be named setPremium, the same JVM signature
         * as the setter of premium, so JvmName renames it; the setters below are renamed for the
         * same reason.
         */
        @JvmName("setPremiumValue") set(value) { premium = value }
    var isDraft: Boolean
        get() = draft
        @JvmName("setDraftValue") set(value) { draft = value }
    var isEditable: Boolean
        get() = editable
        @JvmName("setEditableValue") set(value) { editable = value }
    var isBaseEditable: Boolean
        get() = baseEditable
        @JvmName("setBaseEditableValue") set(value) { baseEditable = value }
    var isMycollection: Boolean
        get() = mycollection
        @JvmName("setMycollectionValue") set(value) { mycollection = value }
    val isFixed: Boolean get() = fixed
    val isReject: Boolean get() = reject
    val isPaid: Boolean get() = isPaidPlan()
    /**
     * Same condition as isPartner.
     */
    val isCodeLocked: Boolean get() = visibility == Visibility.partner
    val isReleased: Boolean get() = getReleased()
    val isLimited: Boolean get() = getLimited()
    /**
     * The getter of the isReleased property already has the JVM name isReleased, so these
     * functions are renamed to avoid the clash, as are the getX functions below.
     */
    @JvmName("isReleasedFn") fun isReleased(): Boolean = getReleased()
    @JvmName("isLimitedFn") fun isLimited(): Boolean = getLimited()
    @JvmName("isDraftFn") fun isDraft(): Boolean = draft
    val userId: String get() = uid
    val ownerId: String get() = uid
    val id: String get() = docId
    val name: String get() = title
    val imageUrl: String get() = imgSrc
    val payload: Map<String, Any> get() = data
    @JvmName("getUidFn") fun getUid(): String = uid
    @JvmName("getDocIdFn") fun getDocId(): String = docId
    @JvmName("getCodeFn") fun getCode(): String = code
    @JvmName("getTitleFn") fun getTitle(): String = title
    @JvmName("getDisplayTypeFn") fun getDisplayType(): DisplayType = displayType

    fun isPaidPlan(): Boolean {
        // For example, "" and "free" both give false, while "pro" gives true.
        return plan.isNotEmpty() && plan != "free"
    }

    fun isPartner(): Boolean {
        return visibility == Visibility.partner
    }

    fun isPartnerUnfixed(): Boolean {
        return visibility == Visibility.partner && fixed.not()
    }

    fun getReleased(): Boolean {
        // Same rule as getLimited: false when releasedAt is null, true once it is strictly earlier
        // than now.
        return releasedAt != null && releasedAt!!.before(Date())
    }

    // Whether the stored date for this code is still within the period given by expiredType.
    val isValid: Boolean
        get() {
            // Keyed by record code; if this code has no entry, the getter falls through and
            // returns false for every expiredType, unlimited included.
            val appId = AppState.currentUser.appliedDates()
            LoggerHolder.logger.debug(appId.toString())
            appId[code]?.let { supported ->
                return when (expiredType) {
                    ExpiredType.unlimited -> true
                    ExpiredType.days90, ExpiredType.days180, ExpiredType.days365 -> {
                        val days = if (expiredType == ExpiredType.days90) {
                            90
                        } else if (expiredType == ExpiredType.days180) {
                            180
                        } else if (expiredType == ExpiredType.days365) {
                            365
                        } else {
                            10000
                        }
                        // The window size comes from expiredType (90, 180 or 365) and is checked
                        // by isWithinDaysFrom against the applied value stored for this code.
                        isWithinDaysFrom(days, supported)
                    }
                    ExpiredType.specificDate -> {
                        // Valid while expiredAt is null or not yet earlier than now.
                        expiredAt?.before(Date()) != true
                    }
                    ExpiredType.unowned -> false
                }
            }
            return false
        }

    // Key pattern "<uid>_<docId>_%s", preferring the base record's ids when both are set.
    val lookupKey: String?
        get() {
            // The base ids take precedence only when both are non-empty; for example baseUid "u1"
            // and baseDocId "d1" give "u1_d1_%s". Otherwise the record's own ids are used, and
            // null is returned if either of those is empty. The %s is left for the caller to fill
            // in with a format call.
            return if (baseUid.isEmpty() || baseDocId.isEmpty()) {
                if (uid.isEmpty() || docId.isEmpty()) {
                    null
                } else {
                    "${uid}_${docId}_%s"
                }
            } else {
                "${baseUid}_${baseDocId}_%s"
            }
        }

    /**
     * Branch order decides the result. A reward record with an unowned expiredType returns
     * needUpdate before any code set is checked, and for other records an unlocked code returns ok
     * even when the record is unreleased or limited.
     */
    fun getTemplateStatus(): VerifyTemplateStatus {
        val fromPayment = AppState.unlockedCodes()
        val paidCodes = AppState.purchasedCodes()
        if (this.reward) {
            return if (this.expiredType == ExpiredType.unowned) {
                VerifyTemplateStatus.needUpdate
            } else if (fromPayment.contains(this.code)) {
                if (this.isValid) {
                    VerifyTemplateStatus.ok
                } else {
                    VerifyTemplateStatus.expired
                }
            } else if (paidCodes.contains(this.code)) {
                // A purchased code with a paid plan never gets ok here; it can only be limited or
                // needPayment.
                if (this.isPaidPlan()) {
                    if (this.getLimited()) {
                        VerifyTemplateStatus.limited
                    } else {
                        VerifyTemplateStatus.needPayment
                    }
                } else if (this.isValid) {
                    VerifyTemplateStatus.ok
                } else {
                    VerifyTemplateStatus.expired
                }
            } else if (this.getReleased().not()) {
                VerifyTemplateStatus.prepare
            } else if (this.getLimited()) {
                VerifyTemplateStatus.limited
            } else {
                VerifyTemplateStatus.needCodeInput
            }
        } else if (fromPayment.contains(this.code)) {
            return VerifyTemplateStatus.ok
        } else if (this.getReleased().not()) {
            return VerifyTemplateStatus.prepare
        } else if (this.getLimited()) {
            return VerifyTemplateStatus.limited
        } else if (this.isPaidPlan()) {
            return VerifyTemplateStatus.needPayment
        }
        // Reached only by a released, unlimited, non-reward record on a free or empty plan.
        return VerifyTemplateStatus.ok
    }
}
