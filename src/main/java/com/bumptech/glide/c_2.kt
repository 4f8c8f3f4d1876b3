package com.bumptech.glide

import android.content.Context
import android.content.SharedPreferences
import android.support.v4.media.session.b_2
import app.constants.Constants
import app.launch.HostFragment
import com.google.android.gms.ads.AdError
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.storage.StorageMetadata
import java.io.BufferedReader
import java.util.Date
import android.os.Handler
import android.os.Looper
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import logging.LogRelay
import logging.LoggerHolder

/**
 * The app's prefs and user helper over the prefs file "widgetclubapp": typed reads and writes of the
 * stored profile, the owned list, and the privilege checks read from the purchase state the app records.
 */
object c_2 {
    private const val PREFS_NAME = "widgetclubapp"

    /** The app's prefs file, or null before the application context exists. */
    @JvmStatic
    fun M(): SharedPreferences? = b_2.appContext()?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /** The stored string under [key], or null. */
    @JvmStatic
    fun z(key: String): String? = M()?.getString(key, null)

    /** The stored int under [key], 0 when absent. */
    @JvmStatic
    fun A(key: String): Int = M()?.getInt(key, 0) ?: 0

    /** The stored boolean under [key], false when absent. */
    @JvmStatic
    fun x(key: String): Boolean = M()?.getBoolean(key, false) ?: false

    /** Stores [value] under [key]. */
    @JvmStatic
    fun V(key: String, value: String?) {
        M()?.edit()?.putString(key, value)?.apply()
    }

    /** The ids the user owns: the purchased-id list the app saves, comma-joined, under Constants.BUY_IDS_KEY. */
    @JvmStatic
    fun y(): List<String> =
        z(Constants.BUY_IDS_KEY)?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

    /** Premium member: true once a purchase has been recorded ("isVip", written by the paywall and billing callbacks). */
    @JvmStatic
    fun F(): Boolean = x("isVip")

    /** The second privilege flag: the partner flag recorded for the user ("isPartner"). */
    @JvmStatic
    fun E(): Boolean = x("isPartner")

    /** True for the separators '-' and '_' that font family keys drop. */
    @JvmStatic
    fun isFontKeySeparator(c: Char): Boolean = c == '-' || c == '_'

    /** Reads the whole text of [reader]. */
    @JvmStatic
    fun readAll(reader: BufferedReader): String = reader.readText()

    /** Builds storage metadata with [init] applied to a fresh builder. */
    @JvmStatic
    fun storageMetadata(init: (StorageMetadata.Builder) -> Any?): StorageMetadata {
        val builder = StorageMetadata.Builder()
        init(builder)
        return builder.build()
    }

    /** [value] rounded to the nearest whole pixel. */
    @JvmStatic
    fun roundToPx(value: Float): Int = Math.round(value)

    /** Packs two ints into one long: [x] in the high 32 bits, [y] in the low 32 bits. */
    @JvmStatic
    fun packInts(x: Int, y: Int): Long = (x.toLong() shl 32) or (y.toLong() and 0xffffffffL)

    // Stack music layout metrics; every size is in the unit of [unit] (height, or width / 2.1392405).

    /** Record/art size of the stack music layout: 80% of the unit, at least 1. */
    @JvmStatic
    fun stackArtSize(unit: Float): Float = (unit * 0.8f).coerceAtLeast(1f)

    /** Horizontal offset of the playing icon: 48% of the record size. */
    @JvmStatic
    fun stackIconOffsetX(unit: Float): Float = stackArtSize(unit) * 0.48f

    /** Vertical offset of the playing icon: 5% of the record size upward. */
    @JvmStatic
    fun stackIconOffsetY(unit: Float): Float = stackArtSize(unit) * -0.05f

    /** Spacing between the stack texts: 4% of the unit. */
    @JvmStatic
    fun stackTextSpacing(unit: Float): Float = unit * 0.04f

    /** Horizontal offset that centres the stack content (unit x 2.1392405 wide) in [width], never negative. */
    @JvmStatic
    fun stackOffsetX(width: Float, unit: Float): Float = ((width - unit * 2.1392405f) * 0.5f).coerceAtLeast(0f)

    /** The app's log tree; the calls stand where a log line of the purchase and detail flows was. */
    @JvmStatic
    fun B(): LogRelay = LoggerHolder.logger

    /** The app's log tree (see [B]). */
    @JvmStatic
    fun a0(): LogRelay = LoggerHolder.logger

    /** The app's log tree (see [B]). */
    @JvmStatic
    fun i(): LogRelay = LoggerHolder.logger

    /**
     * Signs in anonymously; HostFragment kind 5 stores the uid and fetches (or creates) the user,
     * then runs [onDone], which reads MyApp.userId to tell success from failure.
     */
    @JvmStatic
    fun signInAnonymously(onDone: () -> Any?) {
        val auth = FirebaseAuth.getInstance()
        @Suppress("UNCHECKED_CAST")
        (auth.signInAnonymously() as Task<Any?>).addOnCompleteListener(HostFragment(5, auth, { onDone(); Unit }))
    }

    /**
     * Writes the user document of [uid] with a fresh invite code (merged into what is there), saves
     * the uid in the prefs, and hands the write's success to [onDone].
     */
    @JvmStatic
    fun createUserDoc(uid: String, onDone: (Any?) -> Unit) {
        val users = FirebaseFirestore.getInstance().collection("users")
        val code = users.document().id
        users.document(uid).set(mapOf("code" to code, "createdAt" to Date()), SetOptions.merge())
            .addOnCompleteListener { task ->
                M()?.edit()?.putString("uid", uid)?.apply()
                onDone(task.isSuccessful)
            }
    }

    /**
     * Downloads the font family [fontName] from the Google Fonts provider; the typeface or the
     * failure reason goes to [callback] on the main thread.
     */
    @JvmStatic
    fun requestFont(context: Context, fontName: String, callback: d_2) {
        val request = FontRequest("com.google.android.gms.fonts", "com.google.android.gms", "name=$fontName", emptyList())
        FontsContractCompat.requestFont(context, request, object : FontsContractCompat.FontRequestCallback() {
            override fun onTypefaceRetrieved(typeface: android.graphics.Typeface) = callback.F(typeface)
            override fun onTypefaceRequestFailed(reason: Int) = callback.E(reason)
        }, Handler(Looper.getMainLooper()))
    }

    /** The ad error of a failed Pangle reward: [code] and [message] in the Pangle SDK error domain. */
    @JvmStatic
    fun pangleAdError(code: Int, message: String): AdError = AdError(code, message, "com.pangle.ads")
}
