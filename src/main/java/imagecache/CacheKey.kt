/*
 * Pairs a BitmapDrawable with a mutable flag as a value key: two keys are equal only when both
 * drawables are equal and both flags match.
 */
package imagecache

import android.graphics.drawable.BitmapDrawable

class CacheKey(
    val drawable: BitmapDrawable,
    val mutable: Boolean
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CacheKey) return false
        return drawable == other.drawable && mutable == other.mutable
    }

    override fun hashCode(): Int {
        return mutable.hashCode() + drawable.hashCode() * 31
    }

}
