/*
 * Holds detail-screen flags and decides how a record may be used. getItemAccessStatus combines the
 * record's own flags, AppState's purchased and unlocked code lists and the isRetailVip and isSetOk
 * flags into an ItemAccessStatus. countTemplateSet raises a stored counter at most once per view
 * model. updateSetOkStatus sets isSetOk from a value read under the same counter key and an ad
 * frequency, so the ad gate depends on earlier counts. Many members are aliases over the same few
 * backing flags, so writing through one alias changes what the others return.
 */
package com.sytenia.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.bumptech.glide.c_2
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.RecordTemplateEntity
import app.constants.PleaseNoteText as RenderOptions
import common.AppRegion
import app.widget4.AppState
import app.widget4.clipEventJob
import app.widget4.ReminderPrefs
import app.ui.WidgetUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.LoggerHolder

class BaseDetailViewModel(application: Application) : AndroidViewModel(application) {
    // Java-style accessors that callers use; the same values as the properties.
    @JvmName("setBookmarkFn") fun setBookmark(value: Boolean) { isBookmark = value }
    @JvmName("setFavoriteFn") fun setFavorite(value: Boolean) { isFavorite = value }
    @JvmName("setSetOkFn") fun setSetOk(value: Boolean) { isSetOk = value }
    @JvmName("isBookmarkFn") fun isBookmark(): Boolean = isBookmark
    @JvmName("isFavoriteFn") fun isFavorite(): Boolean = isFavorite
    @JvmName("isSetOkFn") fun isSetOk(): Boolean = isSetOk

    // The names other callers use for the same state: the collection flag is isBookmark, the
    // ad/set gate is isSetOk, a recorded retail send is isRetailSended, a premium user isRetailVip.
    var isInCollection: Boolean
        get() = isBookmark
        set(value) { isBookmark = value }
    fun isCollected(): Boolean = isBookmark
    var isUnlocked: Boolean
        get() = isSetOk
        set(value) { isSetOk = value }
    @JvmName("isUnlockedFn") fun isUnlocked(): Boolean = isSetOk
    fun hasAccess(): Boolean = isSetOk
    fun isRecorded(): Boolean = isRetailSended
    var isPremium: Boolean
        get() = isRetailVip
        set(value) { isRetailVip = value }
    fun setPremiumUser(value: Boolean) { isRetailVip = value }
    var isEditable: Boolean = false
    /**
     * Goes through countTemplateSet, so only the first call per view model changes a counter.
     */
    fun setDisplayType(displayType: DisplayType) = countTemplateSet(displayType)
    /**
     * Both names show the copied toast, and only while isBookmark is true.
     */
    fun onCollectionChanged() = showBookmarkMessage()
    fun reload() = showBookmarkMessage()
    fun trackCollection(code: String, displayType: DisplayType) = logClipEvent(code, displayType)
    /**
     * Forwards to the companion function, which trackCollection also reaches.
     */
    fun logClipEvent(code: String, displayType: DisplayType) = Companion.logClipEvent(code, displayType)


    private val mContext: Application = getApplication()
    var isBookmark: Boolean = false
    var isFavorite: Boolean = false
    var isDownload: Boolean = false
    private var isDownloadAlert: Boolean = false
    var shareUrl: String = ""
    var isRetailSended: Boolean = false

    /**
     * Both flags start true, so until updateSetOkStatus lowers isSetOk, records that reach the
     * final ad check in getItemAccessStatus come out configurable.
     */
    var isSetOk: Boolean = true
    var isRetailVip: Boolean = true
    /**
     * Cleared by the first countTemplateSet call, after which later calls return at once.
     */
    private var isFirstSet: Boolean = true


    /**
     * Checks run in order and the first match wins. c_2.E() being true, or a code already in the
     * purchased list, gives configurable. A code-locked record not in the unlocked list gives
     * codeRequired. An unlocked paid record gives paymentRequired, and an unlocked free one is
     * configurable whatever isRetailVip is. For records without a code lock, paid gives
     * paymentRequired; otherwise c_2.F() true gives configurable, premium gives premiumRequired,
     * and isSetOk decides the rest. Example: not locked, not paid, not premium, c_2.F() false and
     * isSetOk false gives adWatchRequired.
     */
    fun getItemAccessStatus(record: RecordTemplateEntity): ItemAccessStatus {
        if (c_2.E()) return ItemAccessStatus.configurable

        if (AppState.instance.purchasedCodes().contains(record.code)) return ItemAccessStatus.configurable

        // Logs R, $ and A for isRetailVip, isPaid and isSetOk, leaving a blank for each false
        // flag.
        LoggerHolder.d("${if (isRetailVip) "R" else ""} ${if (record.isPaid) "$" else ""} ${if(isSetOk) "A" else ""} ")

        if (record.isCodeLocked) {
            if (AppState.instance.unlockedCodes().contains(record.code)) {
                if (record.isPaid) {
                    if (AppState.instance.purchasedCodes().contains(record.code)) {
                        //구매했을때
                        return ItemAccessStatus.configurable
                    } else {
                        //구매해야 할때
                        return ItemAccessStatus.paymentRequired
                    }
                } else {
                    if (isRetailVip) {
                        //리테일 vip 일때
                        return ItemAccessStatus.configurable
                    } else {
                        //리테일 vip 아닐때
                        return ItemAccessStatus.configurable
                    }
                }
            } else {
                return ItemAccessStatus.codeRequired
            }
        } else {
            if (record.isPaid) {
                //코드 | 구매 | vip
                return ItemAccessStatus.paymentRequired
            } else {
                //유료에 vip
                if(c_2.F()) {
                    return ItemAccessStatus.configurable
                } else {
                    if (record.isPremium) { //유료인데
                        return ItemAccessStatus.premiumRequired
                    }
                    //무료일때 광고시청
                    if (isSetOk){
                        return ItemAccessStatus.configurable
                    } else {
                        return ItemAccessStatus.adWatchRequired
                    }
                }
            }
        }
    }


    /**
     * Read back through isRecorded.
     */
    fun markRetailSended() {
        isRetailSended = true
    }

    fun showBookmarkMessage() {
        if(!isBookmark) return
        WidgetUtils.showCenteredToast(mContext, WidgetUtils.getAppString(R.string.toast_detail_copied))
    }

    fun countTemplateSet(displayType: DisplayType) {
        if (!isFirstSet) return // Counts only on the first call
        isFirstSet = false

        when (displayType) {
            DisplayType.templates -> {
                val templateSetCounter = ReminderPrefs.instance
                val storedCount = templateSetCounter.readIntPref("templateSetCounter")
                // A stored 0 is treated as 1 before adding one, so the first write is 2, and a
                // stored 5 becomes 6. Display types other than templates and widgets write nothing
                // but still use up the single allowed call.
                val templateSetCounterTemp = (if (storedCount == 0) 1 else storedCount) + 1
                templateSetCounter.writeIntPref(templateSetCounterTemp, "templateSetCounter")
                LoggerHolder.d("$templateSetCounterTemp")
            }
            DisplayType.widgets -> {
                val widgetSetCounter = ReminderPrefs.instance
                val storedCount = widgetSetCounter.readIntPref("widgetSetCounter")
                val widgetSetCounterTemp = (if (storedCount == 0) 1 else storedCount) + 1
                widgetSetCounter.writeIntPref(widgetSetCounterTemp, "widgetSetCounter")
                LoggerHolder.d("$widgetSetCounterTemp")
            }
            else -> {}
        }
    }

    /**
     * Runs only when isPartner is false and c_2.F() returns false; otherwise isSetOk keeps its
     * value. isSetOk is first set false and then back to true when the value read is 2 or less, or
     * is not a multiple of a non-zero adFrequency. Example with adFrequency 3: values 1, 2, 4 and
     * 5 give true, while 3 and 6 give false. With adFrequency 0, every value above 2 gives false.
     */
    fun updateSetOkStatus(isPartner: Boolean) {
        if (!isPartner && !c_2.F()) {
            isSetOk = false

            // Ad display frequency
            val adFrequency = if (MyApp.region == AppRegion.jp) {
                // Region jp reads showAdTemplateFreq and every other region reads the global
                // setting.
                RenderOptions.showAdTemplateFreq.getNumber()
            } else {
                RenderOptions.showAdTemplateFreqGlobal.getNumber()
            }

            val templateSetCounterTemp = c_2.A("templateSetCounter")

            // Show the first 2 templates ad-free
            if (templateSetCounterTemp <= 2) {
                isSetOk = true
            } else if (adFrequency != 0 && templateSetCounterTemp % adFrequency != 0) {
                isSetOk = true
            }
            LoggerHolder.d("$adFrequency / $templateSetCounterTemp / $isSetOk")
        }
    }

    override fun onCleared() {
    }

    companion object {
        /**
         * Builds the event name as clip_ followed by the code, so code 42 gives clip_42. The job
         * runs in a new scope that no view model owns, so onCleared does not cancel it.
         */
        fun logClipEvent(code: String, displayType: DisplayType) {
            val eventName = "clip_$code"

            // Logged on the IO dispatcher
            CoroutineScope(Dispatchers.IO).launch { clipEventJob(eventName) }
        }
    }

}
