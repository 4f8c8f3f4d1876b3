package com.moloco.sdk.internal.publisher

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.drawToBitmap
import app.constants.Constants
import app.constants.FirestoreCollections
import app.widget.PartnerSyncTask
import app.widget4.FirestoreRepository

/** Drawing, partner-sync and assertion helpers of the app's widget and data code. */
object F_2 {
    /** The laid-out [view] drawn into a bitmap of its size (androidx.core drawToBitmap). */
    @JvmStatic
    fun drawToBitmap(view: View): Bitmap = view.drawToBitmap()

    /** The drawable [resId] tinted with [color], as a bitmap of its intrinsic size. */
    @JvmStatic
    fun tintedBitmap(context: Context, resId: Int, color: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, resId)!!.mutate()
        drawable.setTint(color)
        return drawable.toBitmap()
    }

    /** Packs an offset into one long: the float bits of [x] in the high 32 bits, of [y] in the low 32 bits. */
    @JvmStatic
    fun b(x: Float, y: Float): Long =
        (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)

    /** The offset of whole pixels [x], [y], packed as [b] packs floats. */
    @JvmStatic
    fun b(x: Int, y: Int): Long = b(x.toFloat(), y.toFloat())

    /** Fails with an AssertionError carrying the formatted [message] when [condition] is false. */
    @JvmStatic
    fun F(condition: Boolean, message: String, vararg args: Any?) {
        if (!condition) throw A(message, *args)
    }

    /**
     * Syncs a partner design: reads the partner's record (users/[uid]/records/[recordId]) and hands it
     * to PartnerSyncTask, which stores its items' texts and photos under "<key>_[itemId]_<widget id>"
     * ([force]: every item, and [docId]'s photo again) and then answers [completion]; null when
     * there is no record to read.
     */
    @JvmStatic
    fun H(context: Context, position: Int, itemId: String, uid: String, recordId: String, docId: String, force: Boolean, completion: (Any?) -> Any?) {
        if (uid.isEmpty() || recordId.isEmpty()) {
            completion(null)
            return
        }
        val syncKey = Constants.PARTNER_DATA_KEY_PREFIX + "_" + itemId
        FirestoreRepository.db.collection(FirestoreCollections.users.name).document(uid)
            .collection(FirestoreCollections.records.name).document(recordId).get()
            .addOnFailureListener { completion(null) }
            .addOnSuccessListener { PartnerSyncTask(position, itemId, completion, syncKey + "_published", force, docId, "", "", context, syncKey + "_synced").invoke(it) }
    }

    /** Fails with an AssertionError carrying the formatted [message]. */
    @JvmStatic
    fun A(message: String, vararg args: Any?): AssertionError =
        throw AssertionError("INTERNAL ASSERTION FAILED: " + String.format(message, *args))
}
