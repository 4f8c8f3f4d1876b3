/*
 * Bundles unrelated helper behavior behind one class whose integer kind, fixed by the chosen
 * constructor, picks what create() returns and what toString() reports. The companion holds
 * stateless utilities: moving a WebView into a fresh full-size FrameLayout, gzip compression, and
 * a font pipeline. In that pipeline, createTypeface builds one FontFamily per FontInfo array
 * through createFontFamily, adds each later family that loads as a fallback, and picks the style
 * through selectBestFont and styleDistance. register caches one CompatConnection per key under a
 * class-wide lock and then refreshes a widget binding. The other overrides log profile install
 * results, collapse repeated stack frame runs, or return fixed values.
 */
package app.compat

import actions.ActionCallback
import ads.AdConnectionRegistry
import ads.CompatConnection
import android.content.ContentResolver
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.fonts.Font
import android.graphics.fonts.FontFamily
import android.graphics.fonts.FontStyle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import binding.ViewDataBindingBase
import cache.BitmapCacheKey
import colors.AppLanguage
import colors.ColorViewHolder
import com.bykv.vk.openvk.IlO.IlO.IlO.EO.a_2
import com.sytenia.R
import consumer.ValueConsumer
import events.EventCallback
import extractor.RenderOptions
import extractor.SeekTable
import extractor.TrackWriter
import flip.FlipState
import fonts.FontInfo
import notifier.FocusNotifier
import profile.ProfileCallback
import region.AppRegion
import render.RenderCallback
import render.RenderHolder
import token.AppCheckTokenResult
import utils.UtilsCallback
import app.ui.WidgetUtils
import widgets.WidgetBinding
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.ArrayDeque
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPOutputStream

class CompatHelper : CompatCallback, EventCallback, RenderCallback, ActionCallback, ProfileCallback, ViewDataBindingBase, UtilsCallback, WidgetUtils, FlipState, ValueConsumer, RenderOptions, AppLanguage {
  @JvmField
  val kind: Int

    constructor(kind: Int) {
        this.kind = kind
    }

    companion object {


        @JvmStatic
        fun wrapWebView(context: Context, webView: WebView): FrameLayout {
            // A View can have only one parent, so the WebView is first removed from any ViewGroup
            // that holds it; otherwise addView below would throw IllegalStateException.
            val parent = webView.parent
            val parentView = parent as? ViewGroup
            if (parentView != null) {
                parentView.removeView(webView)
            }

            webView.setBackgroundColor(Color.TRANSPARENT)
            webView.visibility = View.VISIBLE

            val container = FrameLayout(context)
            container.addView(
                webView,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
            return container
        }

        @JvmField
        var instance: CompatHelper? = null

        @JvmStatic
        fun gzipCompress(bytesToCompress: ByteArray): ByteArray {
            var gzippedBytes: ByteArray
            ByteArrayOutputStream().use { byteArrayOutputStream ->
                GZIPOutputStream(byteArrayOutputStream).use { gzipOutputStream ->
                    gzipOutputStream.write(bytesToCompress)
                }
                // The inner use block closes the GZIPOutputStream before toByteArray runs, and
                // closing writes the remaining deflated data and the gzip trailer, so reading the
                // bytes earlier would give a truncated stream.
                gzippedBytes = byteArrayOutputStream.toByteArray()
            }
            return gzippedBytes
        }

        @JvmStatic
        fun selectBestFont(fontFamily: FontFamily, style: Int): Font {
            // Bit 1 of style asks for bold (weight 700, otherwise 400) and bit 2 asks for italic,
            // so style 3 means bold italic.
            val desiredWeight = if (style and 1 != 0) 700 else 400
            val desiredSlant = style and 2 != 0

            val requestedStyle = FontStyle(desiredWeight, if (desiredSlant) FontStyle.FONT_SLANT_ITALIC else FontStyle.FONT_SLANT_UPRIGHT)
            // Font 0 is the starting best, so the family must hold at least one font. Only a
            // strictly lower score replaces it, so ties keep the earlier font. Example: for bold
            // upright, a 400 upright font scores 3 and a 700 italic font scores 2, so the italic
            // font wins.
            var bestFont = fontFamily.getFont(0)
            var bestScore = styleDistance(requestedStyle, bestFont.style)

            for (index in 1 until fontFamily.size) {
                val candidate = fontFamily.getFont(index)
                val score = styleDistance(requestedStyle, candidate.style)
                if (score < bestScore) {
                    bestFont = candidate
                    bestScore = score
                }
            }

            return bestFont
        }

        @JvmStatic
        fun createFontFamily(fonts: Array<FontInfo>, resolver: ContentResolver): FontFamily? {
            // The builder stays null until the first font opens. That font seeds
            // FontFamily.Builder, and each later font is added to it.
            var builder: FontFamily.Builder? = null
            for (font in fonts) {
                try {
                    // A null descriptor skips the font silently. An IOException is logged and the
                    // loop goes on, so one bad entry does not drop the others; if none load, null
                    // is returned.
                    val pfd = resolver.openFileDescriptor(font.uri, "r", null) ?: continue
                    pfd.use {
                        val fontBuilder = Font.Builder(pfd)
                            .setWeight(font.weight)
                            .setSlant(if (font.isItalic) FontStyle.FONT_SLANT_ITALIC else FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(font.ttcIndex)
                        val currentBuilder = builder
                        if (currentBuilder == null) {
                            builder = FontFamily.Builder(fontBuilder.build())
                        } else {
                            currentBuilder.addFont(fontBuilder.build())
                        }
                    }
                } catch (e: IOException) {
                    Log.w("TypefaceCompatApi29Impl", "Font load failed", e)
                }
            }

            return builder?.build()
        }

        @JvmStatic
        fun styleDistance(reference: FontStyle, candidate: FontStyle): Int {
            // A slant mismatch costs 2, and each full 100 of weight difference costs 1; integer
            // division drops the remainder. Example: 700 upright against 550 italic gives 2 +
            // 150/100 = 3.
            val slantPenalty = if (reference.slant == candidate.slant) 0 else 2
            return slantPenalty + kotlin.math.abs(reference.weight - candidate.weight) / 100
        }
    }


    constructor() {
        kind = 2
        ConcurrentHashMap<Any?, Any?>()
    }


    constructor(timeProviderService: AppRegion) {
        kind = 8
    }


  constructor(view: BitmapCacheKey) {
      kind = 22
  }

    /**
     * Lookup, creation and attach all run while holding the AdConnectionRegistry class lock, so
     * concurrent register calls with the same cl() key end up with one shared CompatConnection. A
     * null transferProxy skips the registry, but the FocusNotifier holder is still refreshed,
     * outside the lock.
     */
    fun register(
        appContext: Context,
        transferProxy: a_2?,
        discountHolder: RenderHolder?
    ) {
        synchronized(AdConnectionRegistry::class.java) {
            if (transferProxy != null) {
                val connections = AdConnectionRegistry.connections
                // An absent key yields null, and a new connection is then created and stored under
                // that key. attach below runs for both new and cached connections.
                var result = connections.get(transferProxy.cl()) as CompatConnection?
                if (result == null) {
                    result = CompatConnection(appContext, transferProxy)
                    connections.put(transferProxy.cl(), result)
                    transferProxy.vCE()
                    transferProxy.cl()
                }
                result.attach(discountHolder)
                transferProxy.vCE()
                transferProxy.cl()
            }
        }
        val holder = FocusNotifier.holder
        if (holder != null) {
            (holder as WidgetBinding).refresh()
        }
    }

    override fun onProfileCompressed() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Codes with no branch, such as 9, leave the text empty and are still logged at debug level.
     */
    override fun onResultReceived(resultCode: Int, failureCause: Any?) {
        var diagnosticText = ""
        when (resultCode) {
            1 -> diagnosticText =
                "RESULT_INSTALL_SUCCESS"
            2 -> diagnosticText =
                "RESULT_ALREADY_INSTALLED"
            3 -> diagnosticText =
                "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> diagnosticText =
                "RESULT_NOT_WRITABLE"
            5 -> diagnosticText =
                "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> diagnosticText =
                "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> diagnosticText =
                "RESULT_IO_EXCEPTION"
            8 -> diagnosticText =
                "RESULT_PARSE_EXCEPTION"
            10 -> diagnosticText =
                "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> diagnosticText =
                "RESULT_DELETE_SKIP_FILE_SUCCESS"
        }
        // Results 6, 7 and 8 are failures and are logged as errors with their cause.
        if (resultCode != 6 &&
            resultCode != 7 &&
            resultCode != 8
        ) {
            Log.d("ProfileInstaller", diagnosticText)
        } else {
            // For these codes failureCause must be a Throwable or null, since the cast throws
            // otherwise.
            Log.e("ProfileInstaller", diagnosticText, failureCause as Throwable?)
        }
    }

    override fun accept(result: Any?) {
    }

    override fun seekMap(seekTable: SeekTable) {
      throw UnsupportedOperationException()
    }

    /**
     * Each call returns a new object. Kind 27 gives an ArrayDeque and kind 28 a ConcurrentHashMap.
     * Every other kind, including 2, 8 and 22 from the fixed constructors, gives
     * ColorViewHolder(true).
     */
    override fun create(): Any? {
        when (kind) {
            27 -> return ArrayDeque<Any?>()
            28 -> return ConcurrentHashMap<Any?, Any?>()
        }
        return ColorViewHolder(true)
    }

    // Collapses repeated runs of frames, keeping at most ten occurrences of each run.
    override fun transform(sourceFrames: Array<StackTraceElement>): Array<StackTraceElement> {
        // seenIndices holds the latest index at which each frame began a step, and suppressedCount
        // counts the copies of the current run written so far, the first included. Trace A B A B A
        // B C: A and B are copied singly. At index 2, A was last seen at 0, so window 2..3 matches
        // 0..1, is copied, and the scan jumps to 4. The same happens at 4, so all seven frames
        // come back.
        var nextIndex: Int
        val seenIndices: MutableMap<StackTraceElement?, Int?> = HashMap<StackTraceElement?, Int?>()
        val transformed = arrayOfNulls<StackTraceElement>(sourceFrames.size)
        var trimSize = 0
        var suppressedCount = 1
        nextIndex = 0
        while (nextIndex < sourceFrames.size) {
            val currentFrame = sourceFrames[nextIndex]
            val previousIndex = seenIndices[currentFrame]
            var lastIndex = nextIndex
            var duplicateFound = false
            if (previousIndex != null) {
                val repeatedIndex: Int = previousIndex
                // loopLength is the distance back to the previous occurrence, and the candidate
                // repeat is only compared when the whole window fits inside the array.
                val loopLength = nextIndex - repeatedIndex
                val lookAheadValue = nextIndex + loopLength
                if (lookAheadValue <= sourceFrames.size) {
                    duplicateFound = true
                    for (offset in 0 until loopLength) {
                        if (sourceFrames[repeatedIndex + offset] != sourceFrames[nextIndex + offset]) {
                            duplicateFound = false
                            break
                        }
                    }
                    if (duplicateFound) {
                        // Matching windows are copied only while suppressedCount is below 10.
                        // Later matches are still skipped over through lastIndex, just not copied.
                        if (suppressedCount < 10) {
                            System.arraycopy(
                                sourceFrames,
                                nextIndex,
                                transformed,
                                trimSize,
                                loopLength
                            )
                            trimSize = trimSize + loopLength
                            suppressedCount = suppressedCount + 1
                        }
                        lastIndex = loopLength - 1 + nextIndex
                    }
                }
            }
            // A frame that does not start a matching window is copied alone and resets the run
            // count to one.
            if (!duplicateFound) {
                transformed[trimSize] = sourceFrames[nextIndex]
                trimSize = trimSize + 1
                suppressedCount = 1
            }
            seenIndices[currentFrame] = nextIndex
            nextIndex = lastIndex + 1
        }
        val collapsedFrames = arrayOfNulls<StackTraceElement>(trimSize)
        System.arraycopy(transformed, 0, collapsedFrames, 0, trimSize)
        // When nothing was dropped, the input array itself is returned. Otherwise the trimmed copy
        // is returned; its first trimSize slots were all written, so requireNoNulls passes.
        return if (trimSize < sourceFrames.size) collapsedFrames.requireNoNulls<StackTraceElement>() else sourceFrames
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun onResult(result: AppCheckTokenResult) {
    }

    override fun test(connection: Any?): Boolean {
        return true
    }

    override fun shutdown() {
    }

    override fun endTracks() {
      throw UnsupportedOperationException()
    }

    override fun track(id: Int, type: Int): TrackWriter {
      throw UnsupportedOperationException()
    }

    override fun provideSummary(preference: Preference): CharSequence? {
        val editTextPreference = preference as EditTextPreference
        var str: String? = null
        return if (TextUtils.isEmpty(str)) {
          editTextPreference.context.getString(R.string.speech_recognition_disconnected)
        } else {
            null
        }
    }

    override fun toString(): String {
        when (kind) {
            17 -> return "EmptyConsumer"
        }
        return super.toString()
    }

    /**
     * Element 0 of fontInfos must be an Array<FontInfo> for the primary family. If that family
     * loads nothing, null is returned without trying fallbacks. Later elements that load become
     * custom fallbacks. The style comes from the primary family's closest font, and any exception,
     * such as an empty list or a wrong element type, is logged and turned into null.
     */
    fun createTypeface(style: Int, context: Context, fontInfos: MutableList<Any?>): Typeface? {
        val resolver = context.getContentResolver()
        try {
            var fontFamily = createFontFamily(
                fontInfos.get(0) as Array<FontInfo>,
                resolver
            )
            if (fontFamily == null) {
                return null
            }
            val fontBuilder = Typeface.CustomFallbackBuilder(fontFamily)
            var index = 1
            while (index < fontInfos.size) {
                var nextFontFamily = createFontFamily(
                    fontInfos.get(index) as Array<FontInfo>,
                    resolver
                )
                if (nextFontFamily != null) {
                    fontBuilder.addCustomFallback(nextFontFamily)
                }
                index++
            }
            val baseFont = selectBestFont(fontFamily, style)
            fontBuilder.setStyle(baseFont.style)
            return fontBuilder.build()
        } catch (e: Exception) {
            Log.w("TypefaceCompatApi29Impl", "Font load failed", e)
            return null
        }
    }
}
