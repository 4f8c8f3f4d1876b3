/*
 * Applies the design kept in WidgetStore to a widget once a Boolean result arrives. It first
 * copies every edited field from WidgetStore into the design. It then saves the design and its
 * encoded bitmap under a key built from the widget id and type, and starts any content fetches the
 * style needs on a TaskQueue. The remaining work goes to FinishApplyTask together with a
 * completion object. If the design or bitmap is missing, it shows a toast and runs the completion
 * at once.
 */
package app.ui.adapters

import app.ui.adapters.MultiTypeAdapter as ResultDialogs
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity

import com.sytenia.R
import com.sytenia.entity.WidgetDesigns
import com.sytenia.entity.WidgetOptionKey
import com.sytenia.model.WidgetSetManager

import app.receiver.CommonUtils
import app.widget4.WidgetPreviewAction as FinishApplyTask
import core.WidgetDetailsCallback
import app.widget.PostCardBindingBase
import app.widget.WidgetStyle
import app.widget4.WidgetHelper
import app.widget4.WidgetStore
import app.widget4.XiaomiCompat
import app.strings.MessageDialogHelper
import app.widget.FortuneRepository
import logging.EncoderLogger
import util.ContextChecks
import app.dialogs.OnboardingDialogFragment
import app.prefs.PrefsUtils
import app.tasks.TaskQueue
import app.ui.WidgetUtils

import java.util.Locale
import java.util.Objects

import kotlin.jvm.internal.Ref.BooleanRef as K
import app.ui.adapters.DialogDismissTask as ApplyCompletion

/**
 * callback and host are shared with the completion and with the delayed task posted at the end, so
 * all three act on the same dialog host and flag.
 */
class WidgetApplyAction(val callback: K, val host: ResultDialogs, val showIntro: Boolean, val requirePremium: Boolean, val retryOnFail: Boolean) : (Boolean) -> Unit {
    override operator fun invoke(result: Boolean) {
        // Premium intro path: if background pop-ups are not permitted, the action shows an
        // onboarding sheet whose callback opens the permission settings through DispatchAction
        // kind 0, then returns without applying anything. A non-activity context only gets its
        // dialog dismissed.
        if (showIntro && requirePremium) {
            if (!XiaomiCompat.hasBackgroundPopupPermission(host.context)) {
                val context = host.context
                if (context is AppCompatActivity) {
                    val fragment = OnboardingDialogFragment()
                    val bundle = Bundle()
                    bundle.putString("target", "WIDGET")
                    bundle.putString("mode", "INTRO")
                    fragment.arguments = bundle
                    fragment.callback = { DispatchAction(context, 0)() }
                    fragment.show(context.supportFragmentManager, OnboardingDialogFragment::class.java.name)
                    return
                } else {
                    val dialog = host.items
                    ResultDialogs.dismissDialog(dialog as Dialog)
                    return
                }
            }
        }
        
        val context = host.context
        // The completion is built before the branch because both outcomes need it. The apply path
        // passes it on to FinishApplyTask, and the missing-data path invokes it directly.
        val completion = ApplyCompletion(callback, host, showIntro, result, retryOnFail)
        
        val designs = WidgetStore.design
        val bitmap = WidgetStore.widgetBitmap
        
        Objects.toString(designs)
        Objects.toString(bitmap)
        EncoderLogger.log()
        
        // Both the design and the rendered bitmap are required. If either is null, the toast
        // branch below runs instead.
        if (designs != null && bitmap != null) {
            val widgetId = WidgetStore.widgetId
            
            val typeName = WidgetStore.defaultType.name
            val widgetKey = WidgetSetManager.buildWidgetKey(widgetId, typeName)
            
            // Any value already stored under the widget key is removed before the fresh design is
            // saved to it.
            PrefsUtils.removePref(widgetKey)
            
            // A fresh random id is written as the cache buster. It is put into the options twice
            // because the options map is replaced by WidgetStore.options further down. Without the
            // second put, the saved options would not carry the new id.
            val cacheBuster = kotlin.collections.c_2.randomId("toString(...)")
            val options = designs.options
            val key = WidgetOptionKey.CACHE_BUSTER
            options.putOption(cacheBuster, key)
            
            designs.backImage = WidgetStore.backgroundBitmap
            designs.backColor = WidgetStore.primaryColor
            designs.themeColor = WidgetStore.secondaryColor
            designs.fontName = WidgetStore.fontName
            designs.text = WidgetStore.titleText
            designs.text1 = WidgetStore.subtitleText
            designs.text2 = WidgetStore.footerText
            designs.text3 = WidgetStore.captionText
            designs.size = WidgetStore.colorIndex
            designs.date = WidgetStore.lastModified
            designs.gifImages = WidgetStore.itemsA
            designs.flipImages = WidgetStore.favoriteItems
            designs.flipSrc = WidgetStore.recentItems
            designs.gifSrc = WidgetStore.itemsB
            designs.playSrc = WidgetStore.description
            designs.playVideos = WidgetStore.tags
            designs.shadowColor = WidgetStore.accentColor
            designs.shadowValue = WidgetStore.leftMargin
            designs.shadowX = WidgetStore.topMargin
            designs.shadowY = WidgetStore.rightMargin
            designs.options = WidgetStore.options
            designs.channelId = WidgetStore.note
            
            val options1 = designs.options
            options1.putOption(cacheBuster, key)
            
            // The bitmap size is computed from the context only when the context is available and
            // the style is not photo, clock, calendar, memo or tap-data. For example, a weather
            // style on a live activity takes the computed size, while a clock style falls back to
            // defaultType.toSize().
            val type = if (ContextChecks.isAvailable(context) && !designs.getContentType().isPhoto && !designs.getContentType().isClock() && !designs.getContentType().isCalendar() && !designs.getContentType().isMemo() && !designs.getContentType().usesTapData()) {
                WidgetSetManager.computeWidgetBitmapSize(context, WidgetStore.defaultType)
            } else {
                WidgetStore.defaultType.toSize()
            }
            
            val label = WidgetStore.label
            val dataLoaded = WidgetStore.dataLoaded
            val typeCode = WidgetStore.defaultType.aspectRatio()
            
            designs.saveDesign(widgetKey, type, label, dataLoaded, typeCode)
            
            val saveKey = designs.getKey()
            Objects.toString(saveKey)
            EncoderLogger.log()
            
            // The image is stored under its own key made by appending "_img", so widget key "k"
            // becomes "k_img". The old entry is removed first, then the encoded bitmap is written.
            val imgKey = widgetKey + "_img"
            PrefsUtils.removePref(imgKey)
            
            val bitmapBytes = WidgetUtils.encodeBitmap(6, bitmap, imgKey)
            PrefsUtils.writeStringPref(bitmapBytes, imgKey)
            
            // taskQueue collects the fetches started below; enter() is called once for each one,
            // so up to three are registered. taskQueueCloud is not entered here and is only handed
            // to FinishApplyTask.
            val taskQueue = TaskQueue(12, false)
            val taskQueueCloud = TaskQueue(12, false)
            
            val isTranslatable = WidgetStore.design?.isTranslatable() ?: false
            val disablePageNumbers = WidgetStore.design?.isPageNumbersDisabled() ?: false
            
            // The message dialog is shown when the design has a non-empty partner item id or is
            // partner editable, whether or not any fetch starts.
            if (disablePageNumbers || isTranslatable) {
                MessageDialogHelper.instance.show(context)
            }
            
            // Content fetches start only when the partner item id is set or the library check
            // returns true. Each WidgetDetailsCallback gets the design, the key, the shared queue
            // and a distinct last argument: 0, 1 or 2.
            if (disablePageNumbers || com.bumptech.glide.c_2.F()) {
                if (designs.getContentType().usesFetcher()) {
                    taskQueue.enter()
                    Objects.toString(designs.getContentType())
                    EncoderLogger.log()
                    FortuneRepository.fetchFortune(WidgetDetailsCallback(designs, widgetKey, taskQueue, 0), true)
                }
                
                if (designs.getContentType().usesRefresh()) {
                    taskQueue.enter()
                    Objects.toString(designs.getContentType())
                    EncoderLogger.log()
                    CommonUtils.refresh(WidgetDetailsCallback(designs, widgetKey, taskQueue, 1), false)
                }
                
                // A remote fetch needs a YouTube style and a non-empty channel id; an empty id
                // skips it and no entry is made on the queue.
                if (designs.getContentType().usesRemoteContent() && designs.getContentKey().length > 0) {
                    taskQueue.enter()
                    Objects.toString(designs.getContentType())
                    EncoderLogger.log()
                    WidgetUtils.fetchYoutubeChannel(designs.getContentKey(), designs.getContentType().name, true, WidgetDetailsCallback(designs, widgetKey, taskQueue, 2))
                }
            }
            
            val widgetType = WidgetStore.defaultType
            // Only positive widget ids are recorded. The pinned set is shared through WidgetStore,
            // so the pair is added while holding its lock.
            if (widgetId > 0) {
                val pending = WidgetStore.pinnedSet
                synchronized(pending) {
                    pending.add(Pair(widgetType, widgetId))
                }
            }
            
            // For styles that use photos, stored tap-data hashes are cleared. First the unindexed
            // hash is removed from the shared preferences with a synchronous commit, then indexed
            // keys 1 through 1000 are checked and removed where present.
            if (designs.getContentType().usesTapData()) {
                val hashKey = WidgetHelper.dataHashKey(null, widgetKey)
                
                val appContext = android.support.v4.media.session.b_2.appContext()
                val sharedPreferences = appContext.getSharedPreferences("widgetclubapp", 0)
                sharedPreferences?.edit()?.remove(hashKey)?.commit()
                
                for (i in 1 until 1001) {
                    val indexedKey = WidgetHelper.dataHashKey(i, widgetKey)
                    if (PrefsUtils.hasPref(indexedKey)) {
                        PrefsUtils.removePref(indexedKey)
                        EncoderLogger.log()
                    }
                }
                "[WidgetTapHelper] Cleared all data hashes for targetKey: " + widgetKey
                EncoderLogger.log()
                "[setCurrentWidget] Data hash cleared for targetKey: " + widgetKey
                EncoderLogger.log()
            }
            
            // FinishApplyTask receives everything it needs to finish the apply: the partner flag,
            // the second queue, the saved design and key, the context, the widget id, the bitmap
            // and the completion.
            taskQueue.onAllDone(FinishApplyTask(isTranslatable, taskQueueCloud, designs, widgetKey, context, widgetId, bitmap, completion))
        } else {
            // The message string is formatted with 512. The completion still runs, so the flow
            // continues even though nothing was saved.
            val string = context.getString(R.string.must_set_bg_image_first, 512)
            WidgetUtils.showToast(context, string)
            completion.invoke()
        }
        
        // With the intro shown, the action stops here and the delayed follow-up below is never
        // scheduled.
        if (showIntro) {
            return
        }
        
        try {
            val model = Build.MODEL
            model.lowercase(Locale.ROOT)
            EncoderLogger.log()
            EncoderLogger.log()
            
            // Only when retryOnFail is set is a task with the host and callback posted to the main
            // looper after 500 ms. If anything in this block throws, the host's dialog is
            // dismissed instead.
            if (retryOnFail) {
                Handler(Looper.getMainLooper()).postDelayed(
                    com.vungle.ads.internal.ui.b_2(23, host, callback),
                    500L
                )
            }
        } catch (e: Exception) {
            EncoderLogger.logError()
            ResultDialogs.dismissDialog(host.items as Dialog)
        }
    }
}

// The names this action reads a design and its style under.
private fun WidgetDesigns.getContentType(): WidgetStyle = activeStyle
private fun WidgetDesigns.getKey(): String = uniqueKey
private fun WidgetDesigns.getContentKey(): String = channelId
private fun WidgetDesigns.isTranslatable(): Boolean = isPartnerEditable()
/**
 * True whenever the partner item id is non-empty; the id's content is not checked.
 */
private fun WidgetDesigns.isPageNumbersDisabled(): Boolean = partnerItemId.isNotEmpty()
private fun WidgetStyle.isClock(): Boolean = category == PostCardBindingBase.clock
/**
 * Calendar, fortune and weather styles are matched by substrings of the style name, so a name such
 * as "x_calendar" counts as a calendar.
 */
private fun WidgetStyle.isCalendar(): Boolean = name.contains("_calendar")
private fun WidgetStyle.isMemo(): Boolean = isText
/**
 * Tap data is tied to photo use, so photo styles both skip the computed size and have their data
 * hashes cleared.
 */
private fun WidgetStyle.usesTapData(): Boolean = usesPhotos()
private fun WidgetStyle.usesFetcher(): Boolean = name.contains("_fortune")
private fun WidgetStyle.usesRefresh(): Boolean = name.contains("_weather")
private fun WidgetStyle.usesRemoteContent(): Boolean = isYoutubeStyle()
