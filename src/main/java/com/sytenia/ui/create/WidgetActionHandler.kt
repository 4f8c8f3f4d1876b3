/*
 * Turns the untyped results of dialogs, pickers and loaders into changes on an EditWidgetActivity
 * and the shared WidgetStore. The integer given at construction picks the branch, and each branch
 * casts the result to the type it expects, so a mismatched result throws ClassCastException. The
 * branches cover sharing a creator link, colour and gauge-colour edits, font loading, GIF choice,
 * YouTube channel choice, date changes, payment and ad prompts, and timed-dialog teardown. Any
 * unlisted code just refreshes widget data. Several branches send a local "reloadEditWidget"
 * broadcast and then refresh the adapter. Code 5 chains into code 7 by handing the font loader a
 * new handler.
 */
package com.sytenia.ui.create

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.sytenia.MyApp
import com.sytenia.R
import com.sytenia.entity.TenorGifObject
import com.sytenia.entity.WidgetOptions
import com.sytenia.entity.YoutubeChannelItemEntity
import com.sytenia.model.SelectActionType
import app.ui.WidgetUtils as AppUtils
import app.widget4.Language
import app.widget4.NavigationHelper
import app.widget4.WidgetStore
import app.dialog2.DialogAction
import kotlinx.coroutines.launch
import app.logging.AppLogger
import app.ui.WidgetUtils as RemoteApi
import app.widget.WidgetStyle
import app.strings.FontManager
import app.strings.MessageDialogHelper
import java.net.URLEncoder
import java.util.Date

/**
 * Implementing the function type lets an instance be passed wherever an (Any?) -> Unit callback is
 * taken.
 */
class WidgetActionHandler(val activity: EditWidgetActivity, private val action: Int) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        when (action) {
            0 -> {
                val v = result as DialogAction
                activity.run {
                    // The widget is always marked flipped; observeState is called only while the
                    // detail view model is not unlocked.
                    isFlipped = true
                    if (!detailViewModel.isUnlocked()) {
                        observeState(com.moloco.sdk.service_locator.g_2(29))
                    }
                }
            }
            1 -> {
                // Shares a link that opens the creator for the current widget style
                val v = result as View
                activity.run {
                    // The record's style is preferred, with the design style as fallback. If both
                    // are unowned, no link is built and nothing is shared.
                    var style = WidgetStore.currentRecord.widgetStyle
                    if (style == WidgetStyle.unowned) {
                        style = widgetDesign.designStyle
                    }

                    var urlStr: String? = null
                    if (style != WidgetStyle.unowned) {
                        // English adds no path prefix, while other languages insert their code; a
                        // language with code ja yields the path ja/lp/applink/.
                        val lang = if (MyApp.language == Language.en) "" else "${MyApp.language.code}/"
                        val url = "https://appsite.example/${lang}lp/applink/"
                        val uri = Uri.parse(url).buildUpon()
                            .appendQueryParameter("t", "create")
                            .appendQueryParameter("c", "widget")
                            .appendQueryParameter("o", style.name)
                            .build()

                        urlStr = uri.toString()
                    }

                    if (urlStr != null) {
                        val sendIntent = Intent()
                        sendIntent.action = Intent.ACTION_SEND
                        sendIntent.putExtra(Intent.EXTRA_TEXT, urlStr)
                        sendIntent.type = "text/plain"

                        // A chooser with no title lets the user pick any app that accepts plain
                        // text.
                        startActivity(Intent.createChooser(sendIntent, null))
                    }
                }
            }
            2 -> {
                val v = result as View
                activity.run {
                    checkRequirements()
                }
            }
            3 -> {
                val rgb = result as Int
                activity.run {
                    // The ARGB int is unpacked byte by byte and written as lowercase #RRGGBBAA
                    // with alpha moved last; 0x80FF0000 becomes "#ff000080".
                    val r = (rgb shr 16) and 0xFF
                    val g = (rgb shr 8) and 0xFF
                    val b = (rgb shr 0) and 0xFF
                    val a = (rgb shr 24) and 0xFF
                    val newColor = String.format("#%02x%02x%02x%02x", r, g, b, a)

                    // The owner's ordinal picks which colour is set. Ordinal 0 or above 3 changes
                    // no colour, but the broadcast and adapter refresh still run.
                    when (WidgetStore.owner.ordinal) {
                        1 -> WidgetStore.accentColor = newColor
                        2 -> WidgetStore.primaryColor = newColor
                        3 -> WidgetStore.secondaryColor = newColor
                        else -> {}
                    }
                    AppLogger.log.debug("reload color => $newColor")
                    val localBroadcastManager = LocalBroadcastManager.getInstance(android.support.v4.media.session.b_2.appContext())
                    val intent1 = Intent("reloadEditWidget")
                    localBroadcastManager.sendBroadcast(intent1)
                    adapter.notifyDataSetChanged()
                }
            }
            4 -> {
            val rgb = result as Int
                activity.run {
                    // mascotGaugeIndex picks one of up to five gauge colours.
                    val idx = mascotGaugeIndex
                    if (idx in 0..4) {
                        // Here alpha is dropped and the hex is uppercase #RRGGBB, so 0x80FF8800
                        // becomes "#FF8800".
                        val target = rgb and 0xFFFFFF
                        val value = String.format("#%06X", target)
                        val preset = WidgetOptions.getBatteryMascotGaugeColorsOrDefaults(WidgetStore.options)
                        val samples = preset.toMutableList()
                        // The index is also checked against the preset list, so a shorter list is
                        // left unchanged rather than throwing.
                        if (idx in samples.indices) {
                            samples[idx] = value
                            // The edited list goes back into WidgetStore.options, and that options
                            // object is then assigned to the current record.
                            WidgetStore.options.batteryMascotGaugeColors = samples
                            WidgetStore.currentRecord.options = WidgetStore.options
                            resetSession()
                            refreshWidgetData()
                            adapter.notifyDataSetChanged()
                        }
                    }
                    // The index is reset whether or not a colour was applied, so a later result
                    // without a fresh index does nothing.
                    mascotGaugeIndex = -1
                }
            }

            5 -> {
                val typeface = result as Typeface?
                activity.run {
                    // A null typeface keeps the previous italic font. The bold font then loads
                    // asynchronously, and code 7 handles its result.
                    typeface?.let { WidgetStore.italicFont = it }
                    FontManager.loadTypefaceAsync(applicationContext, WidgetStore.fontName, WidgetActionHandler(activity, 7))
                }
            }

            6 -> {
                val v = result as DialogAction
                activity.run {
                    NavigationHelper.openPayment(this)
                }
            }

            7 -> {
                val typeface = result as Typeface?

                activity.run {
                    // A null bold typeface falls back to the main font before the preview is
                    // redrawn.
                    WidgetStore.boldFont = typeface ?: WidgetStore.mainFont
                    updatePreview()
                }
            }

            8 -> {
                val v = result as TenorGifObject
                activity.run {
                    // lifecycleScope cancels the choice work if the activity is destroyed.
                    lifecycleScope.launch { choiceAction(activity, v) }
                }
            }

            9 -> {
                val v = result as TenorGifObject
                activity.run {
                    val slot = batterySlotIndex
                    // The video URL prefers mp4 over gif, and the still image comes from tinygif;
                    // either one is enough.
                    val videoUrl =
                        (v.media_formats.mp4?.url
                            ?: v.media_formats.gif?.url)
                    val imageUrl = v.media_formats.tinygif?.url
                    val hasUsableMedia = !videoUrl.isNullOrBlank() || !imageUrl.isNullOrBlank()
                    // A slot outside 0..4 or a GIF with no usable URL clears the pending slot.
                    if (slot !in 0..4 || !hasUsableMedia) {
                        batterySlotIndex = -1
                    } else {
                        lifecycleScope.launch {
                            // The download runs on the IO dispatcher, and the slot was captured
                            // before launch. A null result clears the slot; otherwise the pair's
                            // second and first values are passed to applySavedGif in that order.
                            val saved = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) { downloadBatterySlot(activity, imageUrl, videoUrl) }
                            if (saved != null) EditWidgetActivity.applySavedGif(activity, slot, saved.second, saved.first) else batterySlotIndex = -1
                        }
                    }
                }
            }

            10 -> {
                val v = result as DialogAction
                activity.run {
                    pickFontArchive()
                }
            }

            11 -> {
                val yc = result as YoutubeChannelItemEntity
                activity.run {
                    // The channel id is written to the note, the stored channel, both design
                    // objects (WidgetStore.design only if non-null) and the current record, so all
                    // of them agree.
                    WidgetStore.note = yc.id
                    WidgetStore.channel = yc
                    widgetDesign.channelId = yc.id
                    WidgetStore.design?.channelId = yc.id
                    WidgetStore.currentRecord.channelId = yc.id

                    val localBroadcastManager = LocalBroadcastManager.getInstance(android.support.v4.media.session.b_2.appContext())
                    val intent1 = Intent("reloadEditWidget")
                    localBroadcastManager.sendBroadcast(intent1)
                    RemoteApi.fetchYoutubeChannel(yc.id, widgetDesign.designStyle.name, true, com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.i_2(19))
                }
            }

            12 -> {
                // Searches the web for the current font name
                val v = result as DialogAction
                activity.run {
                    // The search text joins a localized string with the font name and is
                    // URL-encoded as UTF-8, so spaces become "+".
                    NavigationHelper.openUrl(null, "https://www.google.com/search?q=" + URLEncoder.encode("${AppUtils.getAppString(R.string.choose_font_file)} ${entity.fontName}", "utf-8"))
                }
            }

            13 -> {
                val v = result as DialogAction
                activity.run {
                    pickFontArchive()
                }
            }

            14 -> {
                val date = result as Date
                activity.run {
                    // The new date is stored, then other screens are told to reload and the list
                    // is refreshed.
                    WidgetStore.lastModified = date
                    val localBroadcastManager = LocalBroadcastManager.getInstance(android.support.v4.media.session.b_2.appContext())
                    val intent1 = Intent("reloadEditWidget")
                    localBroadcastManager.sendBroadcast(intent1)
                    adapter.notifyDataSetChanged()
                }
            }

            15 -> {
                val type = result as SelectActionType
                activity.run {
                    // ok shows loading, premium opens payment, and watchAd calls observeState with
                    // null; any other value is ignored.
                    when (type) {
                        SelectActionType.ok -> {
                            showLoadingState()
                        }
                        SelectActionType.premium -> {
                            NavigationHelper.openPayment(applicationContext)
                        }
                        SelectActionType.watchAd -> {
                            observeState(null)
                        }
                        else -> {}
                    }
                }
            }

            16 -> {
                val v = result as DialogAction
                activity.run {
                    NavigationHelper.openPayment(this)
                }
            }
            17 -> {
                // The result is a nullable Error. The timed dialog is torn down either way, and
                // data is refreshed only when no error came back.
                val error = result as Error?

                activity.apply {
                    try {
                        MessageDialogHelper.timedDialog?.let { dialog ->
                            if (dialog.isShowing)
                                dialog.dismiss()
                        }
                        MessageDialogHelper.timedDialog = null
                        MessageDialogHelper.countDownTimer?.cancel()
                        MessageDialogHelper.countDownTimer = null
                        AppLogger.log.debug("timedDialog dismissed")
                    } catch (e: Exception) {
                        AppLogger.log.debug("timedDialog errored")
                    }

                    if (error != null) {
                        AppLogger.log.debug("video is null => exit")
                    } else {
                        AppLogger.log.debug("success")
                        refreshWidgetData()
                    }
                }
            }
            else -> {
                // The cast still requires the result to be null or an Error, but the refresh runs
                // in either case.
                val error = result as Error?
                activity.apply {
                    refreshWidgetData()
                }
            }
        }
    }
}
