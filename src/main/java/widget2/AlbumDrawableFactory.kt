package widget2

import android.graphics.Bitmap
import android.support.v4.media.session.b_2
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

/**
 * Placeholders of the record music widget when the track has no album art: the round default
 * album drawable and the default background picture.
 */
object AlbumDrawableFactory {
    fun getDefaultAlbumDrawable(): a1.b_2 {
        val context = b_2.appContext()
        return a1.a_2(context.resources, ContextCompat.getDrawable(context, 2131231578)!!.toBitmap()).apply { b() }
    }

    fun getDefaultBackgroundBitmap(): Bitmap {
        return ContextCompat.getDrawable(b_2.appContext(), 2131231530)!!.toBitmap()
    }
}
