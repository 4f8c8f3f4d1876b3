/*
 * Gathers several unrelated callbacks in one class. It picks a media3 subtitle parser and a cue
 * replacement code from a sample MIME type, and chooses a synchronous or asynchronous MediaCodec
 * adapter by API level. It also turns a failed Play services Task into a FirebaseAuthException and
 * logs billing callbacks. The companion builds the text editor dialog, typefaces and default
 * settings without touching instance state.
 */
package media

import android.graphics.Typeface
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.firebase.auth.FirebaseAuthException
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.sytenia.R
import com.sytenia.ui.group.edit.EditImageActivity
import java.io.IOException
import java.nio.ByteBuffer
import java.util.Objects
import org.json.JSONObject
import app.ui.mixed.TextEditorDialog
import androidx.compose.ui.text.font.FontWeight
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.Log as MediaLog
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.mediacodec.DefaultMediaCodecAdapterFactory
import androidx.media3.exoplayer.mediacodec.MediaCodecAdapter
import androidx.media3.exoplayer.mediacodec.SynchronousMediaCodecAdapter
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.text.dvb.DvbParser
import androidx.media3.extractor.text.pgs.PgsParser
import androidx.media3.extractor.text.ssa.SsaParser
import androidx.media3.extractor.text.subrip.SubripParser
import androidx.media3.extractor.text.ttml.TtmlParser
import androidx.media3.extractor.text.tx3g.Tx3gParser
import androidx.media3.extractor.text.webvtt.Mp4WebvttParser
import androidx.media3.extractor.text.webvtt.WebvttParser
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import features.FeatureFlags
import session.ExceptionBudget
import settings.AppSettings

open class MediaHelper : ConsumeResponseListener,
    Continuation<Any, Any?>,
    SubtitleParser.Factory,
    MediaCodecAdapter.Factory,
    PurchasesUpdatedListener {

    val type: Int

    /**
     * flag is accepted but not stored.
     */
    constructor(type: Int, flag: Boolean) {
        this.type = type
    }

    /**
     * Both arguments are ignored, and the type is always 11.
     */
    constructor(source: Any?, host: FragmentManager) {
        type = 11
    }

    constructor(type: Int) {
        this.type = type
        // Only type 18 skips the A0.b_2() call.
        when (type) {
            18 -> {
                // Only reads these static fields; the values are not used.
                com.google.common.collect.ImmutableList.of<Any>()
                com.google.common.collect.ImmutableList.of<Any>().size
            }
            else -> {
                A0.b_2()
            }
        }
    }

    /**
     * The bundle is ignored; the method only writes a debug message under the FirebaseCrashlytics
     * tag, and only when that tag is loggable at DEBUG.
     */
    fun A(bundle: Bundle?) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d(
                "FirebaseCrashlytics",
                "Skipping logging Crashlytics event to Firebase, no Firebase Analytics",
                null
            )
        }
    }

    fun a(): Any {
        return ArrayList<Any?>()
    }

    /**
     * Always returns -1 without reading from the input; g does the same.
     */
    fun b(input: ExtractorInput): Long {
        return -1L
    }

    private fun ignoreSeekStart(position: Long) {}

    private fun ignoreSeekEnd(position: Long) {}

    /**
     * The JSON argument is ignored and the result comes from buildDefaultSettings alone, so each
     * call gets a new expiry time.
     */
    fun c(timeProvider: MediaHelper, json: JSONObject): AppSettings {
        return buildDefaultSettings(timeProvider)
    }

    /**
     * Returns a new unseekable map on each call; createSecondarySeekMap builds an identical one.
     */
    fun createSeekMap(): SeekMap {
        return SeekMap.Unseekable(-9223372036854775807L)
    }

    /**
     * DVB, tx3g and SSA parsers receive the format's initialization data, and the others take
     * none. A null or unlisted type reaches the else branch: for example "text/plain" throws
     * IllegalArgumentException with "Unsupported MIME type: text/plain". The accepted set matches
     * supportsFormat, so checking that first avoids the exception.
     */
    override fun create(format: Format): SubtitleParser {
        val n = format.sampleMimeType
        val q = format.initializationData
        return when (n) {
            "application/dvbsubs" -> DvbParser(q)
            "application/pgs" -> PgsParser()
            "application/x-mp4-vtt" -> Mp4WebvttParser()
            "text/vtt" -> WebvttParser()
            "application/x-quicktime-tx3g" -> Tx3gParser(q)
            "text/x-ssa" -> SsaParser(q)
            "application/x-subrip" -> SubripParser()
            "application/ttml+xml" -> TtmlParser()
            else -> throw IllegalArgumentException(
                "Unsupported MIME type: " + n
            )
        }
    }

    fun createSecondarySeekMap(): SeekMap {
        return SeekMap.Unseekable(-9223372036854775807L)
    }

    @Throws(IOException::class)
    override fun createAdapter(configuration: MediaCodecAdapter.Configuration): MediaCodecAdapter {
        val sdkInt = Util.SDK_INT
        // The first test is implied by the second, so the asynchronous path runs only on API 31
        // and later; for example, API 30 falls through to the synchronous factory.
        if (sdkInt >= 23 && sdkInt >= 31) {
            // The track type is used only in the log message.
            val trackType = MimeTypes.getTrackType(configuration.format.sampleMimeType)
            MediaLog.i(
                "DMCodecAdapterFactory",
                "Creating an asynchronous MediaCodec adapter for track type " +
                        Util.getTrackTypeString(trackType)
            )
            return DefaultMediaCodecAdapterFactory().forceEnableAsynchronous().createAdapter(configuration)
        }
        return SynchronousMediaCodecAdapter.Factory().createAdapter(configuration)
    }

    /**
     * Returns 2 for DVB, PGS, MP4 WebVTT and tx3g, and 1 for WebVTT, SSA, SubRip and TTML; a null
     * or unlisted type throws the same way as in create.
     */
    override fun getCueReplacementBehavior(format: Format): Int {
        val n = format.sampleMimeType
        return when (n) {
            "application/dvbsubs", "application/pgs", "application/x-mp4-vtt" -> 2
            "text/vtt" -> 1
            "application/x-quicktime-tx3g" -> 2
            "text/x-ssa", "application/x-subrip", "application/ttml+xml" -> 1
            else -> throw IllegalArgumentException(
                "Unsupported MIME type: " + n
            )
        }
    }

    fun g(input: ExtractorInput): Long {
        return -1L
    }

    override fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String) {
        L7.e_2.debug(*arrayOf<Any>())
        L7.e_2.debug()
    }

    /**
     * Objects.equals makes a null MIME type return false rather than throw; the eight accepted
     * types are the ones create and getCueReplacementBehavior handle.
     */
    override fun supportsFormat(format: Format): Boolean {
        val n = format.sampleMimeType
        return Objects.equals(n, "text/x-ssa") ||
                Objects.equals(n, "text/vtt") ||
                Objects.equals(n, "application/x-mp4-vtt") ||
                Objects.equals(n, "application/x-subrip") ||
                Objects.equals(n, "application/x-quicktime-tx3g") ||
                Objects.equals(n, "application/pgs") ||
                Objects.equals(n, "application/dvbsubs") ||
                Objects.equals(n, "application/ttml+xml")
    }

    /**
     * source must be a ByteBuffer or null; any other object makes the cast throw
     * ClassCastException before the extractor is touched. l does the same for a
     * MediaMetadataRetriever.
     */
    @Throws(IOException::class)
    fun j(extractor: MediaExtractor, source: Any?) {
        val buffer = source as ByteBuffer?
        extractor.setDataSource(B4.C_2(buffer))
    }

    /**
     * Ignores both arguments and always returns 1.0, so a zero denominator raises no error.
     */
    fun k(numerator: Float, denominator: Float): Float {
        return 1.0f
    }

    fun l(retriever: MediaMetadataRetriever, source: Any?) {
        val buffer = source as ByteBuffer?
        retriever.setDataSource(B4.C_2(buffer))
    }

    fun m() {
        L7.e_2.debug(*arrayOf<Any>())
    }

    /**
     * The list's string form is built and discarded; a null list gives "null" rather than an
     * exception.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        L7.e_2.debug(*arrayOf<Any>())
        list.toString()
        L7.e_2.debug()
    }

    fun s(purchases: List<Purchase?>) {
        L7.e_2.debug(*arrayOf<Any>())
        purchases.toString()
        L7.e_2.debug()
    }

    fun startSeek(position: Long) {}

    /**
     * On success the result is a completed task holding null. On failure the original exception's
     * message is wrapped in a FirebaseAuthException with code INTERNAL_ERROR; a missing exception
     * or a null message becomes an empty string.
     */
    override fun then(task: Task<Any>): Any {
        return if (task.isSuccessful()) {
            Tasks.forResult<Any?>(null)
        } else {
            val exception = task.getException()
            val string = if (exception != null) {
                exception.message
            } else {
                ""
            }
            Tasks.forException<Any?>(FirebaseAuthException("INTERNAL_ERROR", string ?: ""))
        }
    }

    fun v(i: Int) {
        L7.e_2.debug(*arrayOf<Any>())
    }

    fun y(purchases: List<Purchase?>) {
        Objects.toString(purchases)
        L7.e_2.debug(*arrayOf<Any>())
        purchases.toString()
        L7.e_2.debug()
    }

    companion object {

        /**
         * Builds the dialog's arguments before show, so the dialog can read them once it is
         * created. Font family, font weight and shadow colour are sent as null, and styling is
         * turned off. The default colour is the black colour resource resolved against the
         * activity.
         */
        @JvmStatic
        fun showTextEditor(
            activity: EditImageActivity,
            inputText: String = "",
            colorCode: Int = ContextCompat.getColor(activity, R.color.black)
        ): TextEditorDialog {
            val firstFragmentString = TextEditorDialog.TAG
            return TextEditorDialog().also {
                it.arguments = Bundle().apply {
                    putString("extra_input_text", inputText)
                    putInt("extra_color_code", colorCode)
                    putString("extra_font_family", null)
                    putString("extra_font_weight", null)
                    putString("extra_shadow_color", null)
                    putBoolean("extra_enable_style", false)
                }
                it.show(activity.supportFragmentManager, TextEditorDialog.TAG)
            }
        }

        // Font style 0 is normal and 1 is italic.
        @JvmStatic
        fun createTypeface(
            fontFamily: String?,
            fontWeight: FontWeight,
            fontStyle: Int
        ): Typeface {
            // Any non-default input takes the else branch: family "serif", FontWeight.Bold and
            // style 1 give Typeface.create(serif normal, 700, true). An empty family with a
            // non-default weight passes "" to Typeface.create, and any style other than 1 gives
            // upright text.
            return if (fontStyle == 0 &&
                fontWeight == FontWeight.Normal &&
                (fontFamily == null || fontFamily.isEmpty())
            ) {
                Typeface.DEFAULT
            } else {
                Typeface.create(
                    if (fontFamily == null) Typeface.DEFAULT
                    else Typeface.create(fontFamily, Typeface.NORMAL),
                    fontWeight.weight,
                    fontStyle == 1
                )
            }
        }

        @JvmStatic
        fun buildDefaultSettings(timeProvider: MediaHelper): AppSettings {
            // Each call creates new ExceptionBudget and FeatureFlags objects, so returned settings
            // never share these objects.
            val session = ExceptionBudget(8)
            val flags = FeatureFlags(true, false, false)
            // Expires one hour from now.
            val expiresAt = System.currentTimeMillis() + 3600000
            return AppSettings(expiresAt, session, flags, 10.0, 1.2, 60)
        }

    }

}
