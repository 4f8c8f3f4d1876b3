/*
 * Finishes a PixelCopy request by showing the copied bitmap as a frosted background in an
 * ImageView. When the copy succeeds, Android 12 and newer show the bitmap with a RenderEffect from
 * a_2.e(). Older versions show a copy that was shrunk and then enlarged with filtering, which
 * smears the detail. Both paths then tint the view with a translucent white color filter.
 * blurBitmap is read only after the copy reports back.
 */
package app.ui.mixed

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Shader
import android.os.Build
import android.view.PixelCopy
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity as s_2
import com.google.android.gms.internal.ads.a_2
import com.sytenia.ui.create.TextEditorDialogFragment
import kotlin.math.max

class BlurCopyListener(fragment: s_2?, private val imageView: ImageView, private val blurBitmap: Bitmap, private val tag: Int)
 : PixelCopy.OnPixelCopyFinishedListener {
  override fun onPixelCopyFinished(copyResult: Int) {
    when(tag) {
      0 -> {
        val TAG = TextEditorDialog.TAG
        // PixelCopy reports 0 (SUCCESS) only when the copy completed. On any other code the view
        // is left as it was, so a failed copy never reaches the screen.
        if (copyResult != 0) {
          return
        }

        if (Build.VERSION.SDK_INT >= 31) {
          // Android 12+: apply a RenderEffect to the image
          imageView.setImageBitmap(blurBitmap)
          val tileMode = Shader.TileMode.CLAMP
          // The bitmap is set before the effect because the RenderEffect applies to everything the
          // view draws, including this bitmap.
          imageView.setRenderEffect(a_2.e())
        } else {
          // Scale down and scale up to simulate blur (for older devices)
          val scaledBitmap = Bitmap.createScaledBitmap(
            blurBitmap,
            max(1, (blurBitmap.width * 0.07f).toInt()),
            max(1, (blurBitmap.height * 0.07f).toInt()),
            true
          )
          // Upscaling with filtering interpolates the few remaining pixels. For example, a
          // 1080x1920 copy shrinks to 75x134 and comes back to 1080x1920 as a soft blur. max(1,
          // ...) keeps a very small bitmap from asking for a zero size, which createScaledBitmap
          // rejects.
          val blurredBitmap = Bitmap.createScaledBitmap(
            scaledBitmap,
            blurBitmap.width,
            blurBitmap.height,
            true
          )
          imageView.setImageBitmap(blurredBitmap)
        }

        // Add a semi-transparent white overlay
        imageView.setColorFilter(
          Color.parseColor("#66FFFFFF"), // 40% white overlay
          PorterDuff.Mode.SRC_ATOP
        )
      }

      else -> {
        val TAG = TextEditorDialogFragment.TAG
        // This is the same success check as in the first branch, so a failed copy again leaves the
        // view untouched.
        if (copyResult != 0) {
          return
        }

        if (Build.VERSION.SDK_INT >= 31) {
          // Android 12+: apply a RenderEffect to the image
          imageView.setImageBitmap(blurBitmap)
          val tileMode = Shader.TileMode.CLAMP
          imageView.setRenderEffect(a_2.e())
        } else {
          // Scale down and scale up to simulate blur (for older devices)
          val scaledBitmap = Bitmap.createScaledBitmap(
            blurBitmap,
            max(1, (blurBitmap.width * 0.07f).toInt()),
            max(1, (blurBitmap.height * 0.07f).toInt()),
            true
          )
          val blurredBitmap = Bitmap.createScaledBitmap(
            scaledBitmap,
            blurBitmap.width,
            blurBitmap.height,
            true
          )
          imageView.setImageBitmap(blurredBitmap)
        }
        // SRC_ATOP paints the white only over the image's non-transparent pixels, so transparent
        // areas stay clear.
        imageView.setColorFilter(
          Color.parseColor("#66FFFFFF"), // 40% white overlay
          PorterDuff.Mode.SRC_ATOP
        )
      }
    }
  }
}
