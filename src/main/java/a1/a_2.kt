package a1

import android.content.res.Resources
import android.graphics.Bitmap
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

/** The bitmap drawable of the album art and record discs (RoundedBitmapDrawableFactory.create). */
class a_2(res: Resources, bitmap: Bitmap) : b_2(RoundedBitmapDrawableFactory.create(res, bitmap))
