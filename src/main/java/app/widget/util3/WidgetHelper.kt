/*
 * Collects static helpers for three jobs: finding native libraries inside the installed base and
 * split APKs, turning message protobuf specs into in-app message models, and leading the user
 * through widget setup dialogs. checkWidgetSetup is the setup entry point. It checks the design
 * style, the network, exact-alarm permission, notification-listener access and the date-record
 * need, in that order, and stops at the first dialog or toast it shows. If none applies it hands
 * off to showSetupDialogs, which tries the intro, set-widget and linked-pairs dialogs in turn. The
 * instance methods answer media, settings and billing callbacks with fixed results, apart from
 * parseSettings, which reads JSON with defaults.
 */
package app.widget.util3

import app.alert.AlertDialogBuilder
import android.app.Activity
import android.app.AlarmManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import billing2.BillingCallbacks
import clickhandlers.ClickHandlers
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.sytenia.widget.music.MusicNotificationListenerService
import androidx.core.content.ContextCompat as ColorCompat
import androidx.media3.decoder.DecoderInputBuffer as SampleBuffer
import app.detail.WidgetDesignDialog
import app.dialog2.ButtonStyle
import app.dialog2.DialogAction
import app.dialog2.DialogStyle
import dialog.AlertDialogBuilder as SimpleDialogBuilder
import app.dispatch.LambdaDispatcher
import features.FeatureFlags
import androidx.media3.common.Format as TrackFormat
import app.core.MultiHolder
import inappmessage.ButtonModel
import inappmessage.ButtonTextModel
import inappmessage.TextModel
import loader.LoaderLogger
import app.logging2.CodecCallbacks
import media.MediaHelper
import messageproto.ActionSpec
import messageproto.ButtonSpec
import messageproto.TextSpec
import music.DialogHelper
import app.dialogs.OnboardingDialogFragment
import org.json.JSONObject
import preview.PreviewBitmaps
import app.widget.dialog.RecordDateDialogFragment
import session.ExceptionBudget
import settings.AppSettings
import androidx.media3.extractor.text.SubtitleParser as CueParser
import app.dispatch6.MultiTaskHandler
import v4.LoadCallback
import app.actions.ActionHandler
import app.actions.ActivityAction
import app.actions.Flags
import widgetactions.RenameClickListener
import app.widget.WidgetStyle
import app.widget4.WidgetHelper as LauncherSupport
import app.widget4.UrlHandler
import app.widget4.WidgetMode
import app.widget4.WidgetStore
import app.widget4.XiaomiCompat
import app.ui.WidgetUtils
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.util.HashSet
import java.util.regex.Pattern
import java.util.zip.ZipFile

/**
 * Implements BillingCallbacks, but only onPurchasesUpdated is marked override, and every purchase
 * callback here ignores its arguments.
 */
open class WidgetHelper : BillingCallbacks {

    companion object {

        /**
         * Static nullable slot for a shared WidgetHelper; nothing in this class assigns or reads
         * it.
         */
        @JvmField
        var instance: WidgetHelper? = null

        /**
         * The base APK always comes first, then the splits in their original order. A null or
         * empty split list gives a one-element array, and two splits give [sourceDir, split0,
         * split1].
         */
        @JvmStatic
        fun getApkPaths(context: Context): Array<String> {
            val applicationInfo: ApplicationInfo = context.applicationInfo
            val splitSourceDirs: Array<String>? = applicationInfo.splitSourceDirs
            if (splitSourceDirs == null || splitSourceDirs.isEmpty()) {
                return arrayOf(applicationInfo.sourceDir)
            }
            // The "" placeholders never survive, because sourceDir and the arraycopy overwrite
            // every slot.
            val paths: Array<String> = Array(splitSourceDirs.size + 1) { "" }
            paths[0] = applicationInfo.sourceDir
            System.arraycopy(splitSourceDirs, 0, paths, 1, splitSourceDirs.size)
            return paths
        }

        /**
         * Null is ignored and only an IOException from close is swallowed; runtime exceptions
         * still reach the caller.
         */
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: IOException) {
                }
            }
        }

        /**
         * The action URL reaches holder.first through buildTitleBuilder. A button spec equal to
         * the default instance builds no button text model, so the result carries only the URL.
         * Any other spec needs a non-empty button color and a text child with a non-empty color,
         * or an IllegalArgumentException is thrown; empty text is allowed and stored as null.
         */
        @JvmStatic
        fun buildButtonModel(action: ActionSpec, button: ButtonSpec): ButtonModel {
            val holder = buildTitleBuilder(action)
            if (button != ButtonSpec.getDefaultInstance()) {
                // Empty strings become null, so models hold null rather than "" for absent values.
                val buttonColor = if (!TextUtils.isEmpty(button.getButtonHexColor())) button.getButtonHexColor() else null
                var textModel: TextModel? = null
                if (button.hasText()) {
                    val model = button.getText()
                    val text = if (!TextUtils.isEmpty(model.getText())) model.getText() else null
                    val textColor = if (!TextUtils.isEmpty(model.getHexColor())) model.getHexColor() else null
                    // Text color is checked before button color, so a spec missing both reports
                    // the text-color error.
                    if (TextUtils.isEmpty(textColor)) {
                        throw IllegalArgumentException("Text model must have a color")
                    }
                    textModel = TextModel(text, textColor)
                }
                if (TextUtils.isEmpty(buttonColor)) {
                    throw IllegalArgumentException("Button model must have a color")
                }
                // A spec with a color but no text child fails here.
                if (textModel == null) {
                    throw IllegalArgumentException("Button model must have text")
                }
                holder.second = ButtonTextModel(textModel, buttonColor)
            }
            // The casts are needed because the holder's fields are untyped.
            return ButtonModel(holder.first as String?, holder.second as ButtonTextModel?)
        }

        /**
         * Follows the same rule as button text: a color is required and the text may be empty, in
         * which case it becomes null.
         */
        @JvmStatic
        fun buildTextModel(textSpec: TextSpec): TextModel {
            val color = if (!TextUtils.isEmpty(textSpec.getHexColor())) textSpec.getHexColor() else null
            val text = if (!TextUtils.isEmpty(textSpec.getText())) textSpec.getText() else null
            if (TextUtils.isEmpty(color)) {
                throw IllegalArgumentException("Text model must have a color")
            }
            return TextModel(text, color)
        }

        /**
         * holder.first is set only for a non-empty action URL; otherwise it keeps whatever the
         * MultiTaskHandler constructor gave it.
         */
        @JvmStatic
        fun buildTitleBuilder(action: ActionSpec): MultiTaskHandler {
            val holder = MultiTaskHandler(8, '\u0000')
            if (!TextUtils.isEmpty(action.getActionUrl())) {
                val url = action.getActionUrl()
                if (!TextUtils.isEmpty(url)) {
                    holder.first = url
                }
            }
            return holder
        }

        /**
         * APKs are searched in getApkPaths order, and within each APK the ABIs in the caller's
         * order, so the first listed ABI that has the library wins. On a hit the ZipFile is
         * returned still open with its entry, and the caller must close it. On a miss the ZipFile
         * is closed and the next APK is tried; null means no APK had the library.
         */
        @JvmStatic
        fun findNativeLibrary(context: Context, abis: Array<String>, libraryName: String): PreviewBitmaps? {
            val apkPaths = getApkPaths(context)
            for (apkPath in apkPaths) {
                var zipFile: ZipFile? = null
                // Up to five attempts to open the APK
                for (i in 0 until 5) {
                    try {
                        // Mode 1 is ZipFile.OPEN_READ. A successful open leaves the retry loop; if
                        // all five attempts fail, zipFile stays null and the APK is skipped.
                        zipFile = ZipFile(File(apkPath), 1)
                        break
                    } catch (e: IOException) {
                    }
                }
                if (zipFile != null) {
                    for (j in 0 until 5) {
                        for (abi in abis) {
                            // With Android's '/' separator, abi "arm64-v8a" and name "libfoo.so"
                            // give the entry path "lib/arm64-v8a/libfoo.so".
                            val entryPath = "lib" + java.io.File.separatorChar + abi + java.io.File.separatorChar + libraryName
                            LoaderLogger.log("Looking for %s in APK %s...", entryPath, apkPath)
                            val entry = zipFile.getEntry(entryPath)
                            if (entry != null) {
                                val result = PreviewBitmaps(4, false)
                                result.first = zipFile
                                result.second = entry
                                return result
                            }
                        }
                    }
                    try {
                        zipFile.close()
                    } catch (e: IOException) {
                    }
                }
            }
            return null
        }

        /**
         * Scans every entry of every APK and captures the directory between "lib" and the library
         * name. Entries lib/x86/libfoo.so and lib/armeabi-v7a/libfoo.so therefore yield both ABIs.
         * The HashSet collapses duplicates across APKs, the array's order is undefined, and an APK
         * that throws IOException is skipped.
         */
        @JvmStatic
        fun findLibraryAbis(context: Context, libraryName: String): Array<String> {
            // The character class excludes the separator, so only one directory level can match,
            // and matches() requires the whole entry name to fit.
            val compile = Pattern.compile(
                "lib" + java.io.File.separatorChar + "([^\\" + java.io.File.separatorChar + "]*)" + java.io.File.separatorChar + libraryName)
            val hashSet: HashSet<String> = HashSet()
            val apkPaths = getApkPaths(context)
            for (apkPath in apkPaths) {
                try {
                    val zipFile = ZipFile(File(apkPath), 1)
                    val entries = zipFile.entries()
                    while (entries.hasMoreElements()) {
                        val element = entries.nextElement()
                        val matcher = compile.matcher(element.name)
                        if (matcher.matches()) {
                            hashSet.add(matcher.group(1))
                        }
                    }
                } catch (e: IOException) {
                }
            }
            return hashSet.toTypedArray()
        }

        /**
         * Shows the onboarding dialog only when all three compat checks agree: the device check
         * passes, the shortcut-permission step is complete and the background-popup permission is
         * missing. Returning true tells showSetupDialogs to stop there.
         */
        @JvmStatic
        fun showIntroDialog(activity: FragmentActivity): Boolean {
            if (XiaomiCompat.isXiaomiDevice(activity) && XiaomiCompat.isXiaomiShortcutPermissionCompleted() && !XiaomiCompat.hasBackgroundPopupPermission(activity)) {
                val dialog = OnboardingDialogFragment()
                val bundle = Bundle()
                bundle.putString("target", "WIDGET")
                bundle.putString("mode", "INTRO")
                dialog.arguments = bundle
                dialog.callback = { LambdaDispatcher(activity, 21).invoke() }
                dialog.show(activity.supportFragmentManager, OnboardingDialogFragment::class.java.name)
                return true
            }
            return false
        }

        /**
         * The positive button hands the EditText, context, the given string and the completion
         * callback to RenameClickListener. The negative button has no listener and only dismisses,
         * and nothing here validates the input.
         */
        @JvmStatic
        fun showRenameDialog(context: Context, str: String?, complete: () -> Unit) {
            val editText = EditText(context)
            editText.setHint(WidgetUtils.getAppString(2132017314))
            editText.isSingleLine = true
            val builder = SimpleDialogBuilder(context).setTitle(WidgetUtils.getAppString(2132017766))
            WidgetUtils.setEditTextDialogView(builder, editText)
            builder.setPositiveButton(WidgetUtils.getAppString(2132017337), RenameClickListener(editText, context, str, complete))
            builder.setNegativeButton(WidgetUtils.getAppString(2132017288), null)
            builder.show()
        }

        /**
         * The same tag is used for lookup and for show, so calling this while the dialog is
         * attached does not stack a second copy.
         */
        @JvmStatic
        fun showSetWidgetDialog(activity: FragmentActivity) {
            if (activity.supportFragmentManager.findFragmentByTag("com.sytenia.dialog.SetWidgetDialogFragment") != null) {
                return
            }
            WidgetDesignDialog().show(activity.supportFragmentManager, "com.sytenia.dialog.SetWidgetDialogFragment")
        }

        /**
         * A context that is not a FragmentActivity returns silently. When the intro dialog is not
         * shown, any launcher type other than WidgetMode.X gets the set-widget dialog; only X
         * reaches the linked-pairs dialogs. Any exception in the chain is swallowed and relayed
         * through CodecCallbacks.relayEmpty.
         */
        @JvmStatic
        fun showSetupDialogs(context: Context) {
            try {
                val activity = context as? FragmentActivity ?: return
                val flag = Flags.enabled
                if (showIntroDialog(activity)) {
                    return
                }
                if (LauncherSupport.getLauncherType(context) != WidgetMode.X) {
                    showSetWidgetDialog(activity)
                    return
                }
                val list = LauncherSupport.getLinkedPairs(context)
                val isEmpty = list.isEmpty()
                val dialogStyle = DialogStyle.DIALOG
                // Each pair's second value is wrapped in corner brackets and appended, so "A" and
                // "B" give "「A」「B」", which fills the format string.
                if (!isEmpty) {
                    val iterator = list.iterator()
                    var str = ""
                    while (iterator.hasNext()) {
                        str = str + "「" + iterator.next().second + "」"
                    }
                    val string = WidgetUtils.getAppString(2132017718)
                    val format = String.format(string, str)
                    val dialog = AlertDialogBuilder("", format, dialogStyle, true)
                    dialog.addAction(DialogAction(WidgetUtils.getAppString(2132017719), ButtonStyle.DEFAULT, ActionHandler(context, 2)))
                    val string1 = WidgetUtils.getAppString(2132018258)
                    dialog.addAction(DialogAction(string1, ButtonStyle.DEFAULT, ActivityAction(activity, 0)))
                    // The AppCompatActivity cast throws for a FragmentActivity that is not one;
                    // the surrounding catch absorbs that.
                    dialog.show(context as AppCompatActivity)
                } else {
                    val string2 = WidgetUtils.getAppString(2132017716)
                    val dialog = AlertDialogBuilder("", string2, dialogStyle, true)
                    dialog.addAction(DialogAction(WidgetUtils.getAppString(2132017717), ButtonStyle.DEFAULT, ClickHandlers(2)))
                    val string3 = WidgetUtils.getAppString(2132018258)
                    dialog.addAction(DialogAction(string3, ButtonStyle.DEFAULT, ActivityAction(activity, 1)))
                    dialog.show(context as AppCompatActivity)
                }
            } catch (e: Exception) {
                CodecCallbacks.relayEmpty()
            }
        }

        /**
         * The unowned-style and network checks run before the try block, so exceptions there,
         * including a failed Activity cast, reach the caller. getNetworkCapabilities returns null
         * when there is no active network, which shows the alert and stops. A null design passes
         * the first check and is handled later as a missing style.
         */
        @JvmStatic
        fun checkWidgetSetup(context: Context) {
            val design = WidgetStore.design
            if (design?.designStyle == WidgetStyle.unowned) {
                WidgetUtils.showToastOnMainThread(context, WidgetUtils.getAppString(2132018901))
                return
            }
            val systemService = context.getSystemService("connectivity") as ConnectivityManager
            val activeNetworkInfo = systemService.getNetworkCapabilities(systemService.activeNetwork)
            if (activeNetworkInfo == null) {
                val args = arrayOfNulls<Any>(0)
                CodecCallbacks.relayFourth(*args)
                UrlHandler.showAlert(context as Activity, WidgetUtils.getAppString(2132018026))
                return
            }
            try {
                val activity = context as? FragmentActivity ?: return
                // canScheduleExactAlarms exists only from API 31, so older devices skip the
                // exact-alarm dialog.
                if (Build.VERSION.SDK_INT >= 31) {
                    val alarmManager = ColorCompat.getSystemService(activity, AlarmManager::class.java)
                    if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                        val string = WidgetUtils.getAppString(2132017197)
                        val dialog = AlertDialogBuilder("", string, DialogStyle.DIALOG, true)
                        val string2 = WidgetUtils.getAppString(2132018077)
                        dialog.addAction(DialogAction(string2, ButtonStyle.DEFAULT, ActionHandler(context, 0)))
                        dialog.show(context as AppCompatActivity)
                        return
                    }
                }
                val design2 = WidgetStore.design
                val style = design2?.designStyle
                // With no design or no style, the music and date checks are skipped and the setup
                // dialogs run directly.
                if (style == null) {
                    val flag = Flags.enabled
                    showSetupDialogs(context)
                    return
                }
                // Music widgets need notification listener access
                if (style.isMusicWidget()) {
                    val componentName = ComponentName(context, MusicNotificationListenerService::class.java)
                    // This secure setting lists flattened component names of enabled listeners. A
                    // substring match on this service's flattened name counts as enabled, and a
                    // null setting counts as disabled.
                    val string3 = Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners")
                    val enabled = string3?.contains(componentName.flattenToString(), false) ?: false
                    if (!enabled) {
                        DialogHelper.showNotificationAccessDialog(context as AppCompatActivity)
                        return
                    }
                }
                val design3 = WidgetStore.design
                // The date dialog appears when the design is not partner-editable, a null design
                // included, and the style name contains "countdown", "anniversary" or "_memo". The
                // match is case-sensitive, so a name containing "Countdown" does not qualify.
                if (design3?.isPartnerEditable() != true && ((style.name.contains("countdown", false) || style.name.contains("anniversary", false)) || style.name.contains("_memo", false))) {
                    val fragment = RecordDateDialogFragment()
                    // The date the user confirms is passed to ActionHandler created with code 1.
                    fragment.onConfirm = { ActionHandler(context, 1).invoke(it) }
                    fragment.show(activity.supportFragmentManager, null)
                    return
                }
                val flag = Flags.enabled
                showSetupDialogs(context)
            } catch (e: Exception) {
                CodecCallbacks.relayEmpty()
            }
        }
    }

    /**
     * True only for the exact pair codecName "secure-playback" and mimeType "video/avc";
     * capabilities is ignored.
     */
    fun isSecurePlaybackSupported(codecName: String, mimeType: String, capabilities: MediaCodecInfo.CodecCapabilities): Boolean {
        return "secure-playback" == codecName && "video/avc" == mimeType
    }

    fun isTunnelingSupported(mimeType: String, capabilities: MediaCodecInfo.CodecCapabilities): Boolean {
        return false
    }

    /**
     * Every key except "features" has a default. A missing "features" object makes getJSONObject
     * throw a JSONException, while a missing "session" becomes an empty object, so its budget
     * defaults to 8. mediaHelper is not used.
     */
    fun parseSettings(mediaHelper: MediaHelper, json: JSONObject): AppSettings {
        val version = json.optInt("settings_version", 0)
        val cacheDurationSeconds = json.optInt("cache_duration", 3600)
        val onDemandUploadRatePerMinute = json.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val onDemandBackoffBase = json.optDouble("on_demand_backoff_base", 1.2)
        val onDemandBackoffStepDurationSeconds = json.optInt("on_demand_backoff_step_duration_seconds", 60)

        val sessions: JSONObject = if (json.has("session")) {
            json.getJSONObject("session")
        } else {
            JSONObject()
        }
        val maxCustomExceptionEvents = sessions.optInt("max_custom_exception_events", 8)
        val exceptionBudget = ExceptionBudget(maxCustomExceptionEvents)

        val features = json.getJSONObject("features")
        val collectReports = features.optBoolean("collect_reports", true)
        val collectAnrs = features.optBoolean("collect_anrs", false)
        val collectBuildIds = features.optBoolean("collect_build_ids", false)

        val featureFlags = FeatureFlags(collectReports, collectAnrs, collectBuildIds)
        // An explicit expires_at is used as given. Otherwise the expiry is now plus the cache
        // duration in milliseconds; the default 3600 s adds 3,600,000 ms. The 1000L factor keeps
        // the product in Long so large durations do not overflow Int.
        val validUntilTimestamp =
            if (json.has("expires_at")) json.optLong("expires_at") else cacheDurationSeconds * 1000L + System.currentTimeMillis()
        return AppSettings(
            validUntilTimestamp,
            exceptionBudget,
            featureFlags,
            onDemandUploadRatePerMinute,
            onDemandBackoffBase,
            onDemandBackoffStepDurationSeconds
        )
    }

    /**
     * Every call throws IllegalStateException, whatever the format; canDecodeFormat also reports
     * false for every format.
     */
    fun createSubtitleDecoder(trackFormat: TrackFormat): CueParser {
        throw java.lang.IllegalStateException("This SubtitleParser.Factory doesn't support any formats.")
    }

    fun onBitmapLoaded(bitmap: Bitmap, view: LoadCallback) {
    }

    /**
     * Returns 1 for every format; trackFormat is ignored.
     */
    fun getFormatSupport(trackFormat: TrackFormat): Int {
        return 1
    }

    /**
     * A value that is not a MutableList throws ClassCastException.
     */
    fun clearList(obj: Any) {
        (obj as MutableList<*>).clear()
    }

    /**
     * Wraps the platform codec list; valid indexes for getCodecInfoAt run from 0 up to this count
     * minus one.
     */
    fun getCodecCount(): Int {
        return MediaCodecList.getCodecCount()
    }

    fun getCodecInfoAt(i: Int): MediaCodecInfo {
        return MediaCodecList.getCodecInfoAt(i)
    }

    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
    }

    fun canDecodeFormat(trackFormat: TrackFormat): Boolean {
        return false
    }

    fun isReady(): Boolean {
        return true
    }

    // Always reports the end of the stream
    fun readData(formatHolder: MultiHolder, buffer: SampleBuffer, i: Int): Int {
        buffer.setFlags(4)
        return -4
    }

    fun release() {
    }

    fun prepare() {
    }

    fun maybeThrowError() {
    }

    /**
     * The billing result and the purchase list are both ignored, including a null list.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
    }

    fun onPurchasesQueried(purchases: MutableList<*>) {
    }

    fun secureDecodersExplicit(): Boolean {
        return false
    }

    /**
     * Reports 0 items skipped for any position.
     */
    fun skipData(position: Long): Int {
        return 0
    }

    fun onTrackChange(i: Int) {
    }

    fun onPurchasesAcknowledged(purchases: MutableList<*>) {
    }

}
