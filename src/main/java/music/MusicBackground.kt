package music

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView

/**
 * Background of the music widgets built from a picture (album art or the placeholder): the
 * picture fills the background, a dark layer keeps the text readable and the texture shows
 * lightly over both.
 */
fun setupBackground(background: ImageView, dimmer: View, texture: ImageView, art: Bitmap) {
    background.scaleType = ImageView.ScaleType.CENTER_CROP
    background.setImageBitmap(art)
    background.alpha = 1.0f
    dimmer.setBackgroundColor(Color.argb(102, 0, 0, 0))
    dimmer.alpha = 1.0f
    texture.alpha = 0.2f
}
