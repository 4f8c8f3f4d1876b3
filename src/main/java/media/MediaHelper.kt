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

/**
 * One class serves many interfaces; type affects only construction.
 */
open class MediaHelper : B4.D_2,
    Continuation<Any, Any?>,
    F2.h_2,
    F6.d_2,
    H2.j_2,
    H4.j_2,
    I6.k,
    J8.a_2,
    P4.a_2,
    Eb.a_2,
    T8.b_2 {

    val type: Int

    constructor(type: Int, flag: Boolean) {
        this.type = type
    }

    constructor(source: R3.c_2, host: FragmentManager) {
        // Always type 11; neither argument is stored.
        type = 11
    }

    constructor(type: Int) {
        this.type = type
        // Type 18 only reads static fields; every other type calls A0.b_2().
        when (type) {
            18 -> {
                // Only reads these static fields; the values are not used.
                d8.J_2.b
                d8.b0_2.e
            }
            else -> {
                A0.b_2()
            }
        }
    }

    override fun A(bundle: Bundle?) {
        // Logs only when the FirebaseCrashlytics tag allows DEBUG; the bundle is never used.
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d(
                "FirebaseCrashlytics",
                "Skipping logging Crashlytics event to Firebase, no Firebase Analytics",
                null
            )
        }
    }

    override fun a(): Any {
        return ArrayList<Any?>()
    }

    override fun b(input: w6.j_2): Long {
        return -1L
    }

    private fun ignoreSeekStart(position: Long) {}

    private fun ignoreSeekEnd(position: Long) {}

    override fun c(timeProvider: MediaHelper, json: JSONObject): T8.a_2 {
        // The JSON is ignored; the result is always the default settings with a fresh one-hour
        // expiry.
        return buildDefaultSettings(timeProvider)
    }

    override fun createSeekMap(): k2.z_2 {
        return k2.r_2(-9223372036854775807L)
    }

    override fun d(format: J1.q_2): H2.l {
        val n = format.n
        val q = format.q
        // Keep this MIME list in step with f() and i(); a null or unlisted type throws
        // IllegalArgumentException.
        return when (n) {
            "application/dvbsubs" -> J2.i_2(q)
            "application/pgs" -> R3.n_2(2)
            "application/x-mp4-vtt" -> E3.k(18)
            "text/vtt" -> R3.e_2(13)
            "application/x-quicktime-tx3g" -> O2.a_2(q)
            "text/x-ssa" -> L2.b_2(q)
            "application/x-subrip" -> M2.a_2()
            "application/ttml+xml" -> N2.d_2()
            else -> throw IllegalArgumentException(
                L8.e_2.f("Unsupported MIME type: ", n)
            )
        }
    }

    override fun createSecondarySeekMap(): w6.p_2 {
        return w6.l(-9223372036854775807L)
    }

    @Throws(IOException::class)
    override fun e(configuration: I6.j_2): I6.l {
        val sdkInt = h7.u_2.a
        // Only SDK 31 and above take the asynchronous path, because the second test also covers
        // the first; lower versions use L7.e_2(17).
        if (sdkInt >= 23 && sdkInt >= 31) {
            val trackType = h7.k.f(configuration.c.l)
            h7.a_2.u(
                "DMCodecAdapterFactory",
                "Creating an asynchronous MediaCodec adapter for track type " +
                        h7.u_2.t(trackType)
            )
            return t9.f_2(trackType, 6).e(configuration)
        }
        return L7.e_2(17).e(configuration)
    }

    override fun f(format: J1.q_2): Int {
        val n = format.n
        // Returns 2 for dvbsubs, pgs, mp4-vtt and tx3g, and 1 for the other four; a null or
        // unknown type throws.
        return when (n) {
            "application/dvbsubs", "application/pgs", "application/x-mp4-vtt" -> 2
            "text/vtt" -> 1
            "application/x-quicktime-tx3g" -> 2
            "text/x-ssa", "application/x-subrip", "application/ttml+xml" -> 1
            else -> throw IllegalArgumentException(
                L8.e_2.f("Unsupported MIME type: ", n)
            )
        }
    }

    override fun g(input: k2.o_2): Long {
        return -1L
    }

    override fun h(billingResult: BillingResult, purchaseToken: String) {
        L7.e_2.t(*arrayOf<Any>())
        L7.e_2.t()
    }

    override fun i(format: J1.q_2): Boolean {
        val n = format.n
        // Accepts exactly the eight types d() and f() handle; unlike them, it returns false for
        // null or unknown types instead of throwing.
        return Objects.equals(n, "text/x-ssa") ||
                Objects.equals(n, "text/vtt") ||
                Objects.equals(n, "application/x-mp4-vtt") ||
                Objects.equals(n, "application/x-subrip") ||
                Objects.equals(n, "application/x-quicktime-tx3g") ||
                Objects.equals(n, "application/pgs") ||
                Objects.equals(n, "application/dvbsubs") ||
                Objects.equals(n, "application/ttml+xml")
    }

    @Throws(IOException::class)
    override fun j(extractor: MediaExtractor, source: Any?) {
        // source must be a ByteBuffer or null; any other type throws ClassCastException.
        val buffer = source as ByteBuffer?
        extractor.setDataSource(B4.C_2(buffer))
    }

    fun k(numerator: Float, denominator: Float): Float {
        return 1.0f
    }

    override fun l(retriever: MediaMetadataRetriever, source: Any?) {
        // source must be a ByteBuffer or null; any other type throws ClassCastException.
        val buffer = source as ByteBuffer?
        retriever.setDataSource(B4.C_2(buffer))
    }

    override fun m() {
        L7.e_2.t(*arrayOf<Any>())
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, list: List<Purchase>?) {
        L7.e_2.t(*arrayOf<Any>())
        list.toString()
        L7.e_2.t()
    }

    override fun s(purchases: List<Purchase?>) {
        L7.e_2.t(*arrayOf<Any>())
        purchases.toString()
        L7.e_2.t()
    }

    override fun startSeek(position: Long) {}

    override fun then(task: Task<Any>): Any {
        // Success maps to a null result; failure maps to INTERNAL_ERROR carrying the exception's
        // message, or "" when there is no exception.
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

    override fun v(i: Int) {
        L7.e_2.t(*arrayOf<Any>())
    }

    override fun y(purchases: List<Purchase?>) {
        Objects.toString(purchases)
        L7.e_2.t(*arrayOf<Any>())
        purchases.toString()
        L7.e_2.t()
    }

    companion object {

        @JvmStatic
        fun showTextEditor(
            activity: EditImageActivity,
            inputText: String = "",
            colorCode: Int = ContextCompat.getColor(activity, R.color.black)
        ): TextEditorDialog {
            val firstFragmentString = TextEditorDialog.TAG
            // Arguments are attached before show(), so the dialog already has them when it is
            // created.
            return TextEditorDialog().also {
                it.arguments = Bundle().apply {
                    putString("extra_input_text", inputText)
                    putInt("extra_color_code", colorCode)
                    // Font family, weight and shadow are sent as null and styling is disabled;
                    // only the text and colour are given.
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
            fontWeight: B0.l,
            fontStyle: Int
        ): Typeface {
            // Typeface.DEFAULT is returned only for normal style, weight B0.l.e and a null or
            // empty family.
            return if (fontStyle == 0 &&
                fontWeight == B0.l.e &&
                (fontFamily == null || fontFamily.isEmpty())
            ) {
                Typeface.DEFAULT
            } else {
                // An empty family reaches here when weight or style differ, and is passed to
                // Typeface.create as is. This three-argument create needs API 28.
                Typeface.create(
                    if (fontFamily == null) Typeface.DEFAULT
                    else Typeface.create(fontFamily, Typeface.NORMAL),
                    fontWeight.a,
                    fontStyle == 1
                )
            }
        }

        @JvmStatic
        fun buildDefaultSettings(timeProvider: MediaHelper): T8.a_2 {
            val session = N1.j_2(8)
            val flags = E2.d_2(true, false, false)
            // Expires one hour from now.
            val expiresAt = System.currentTimeMillis() + 3600000
            // With the clock at 1,000 ms, expiresAt is 3,601,000.
            return T8.a_2(expiresAt, session, flags, 10.0, 1.2, 60)
        }

    }

}
