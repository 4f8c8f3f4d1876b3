/*
 * BackgroundRemover clears the background with a flood fill seeded from every border pixel and
 * compared with the top-left pixel's colour. removeBackground hands the decoded bitmap to
 * BackgroundRemovalTask in the activity's lifecycle scope, and pickImageLauncher takes back the
 * image that the following screen returns.
 */
package com.sytenia.ui.create

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge
import kotlinx.coroutines.launch

/**
 * Shows the image given under "image_path"; its remove button runs BackgroundRemovalTask, which
 * opens ProcessingCompleteActivity on the cut-out. The result goes back under "image_path":
 * 1001 from the done button, 1002 when ProcessingCompleteActivity returns the image (2001).
 */
class BackgroundRemovalActivity : BaseActivityForEdgeToEdge() {

    /** Makes transparent the pixels joined to the image's border whose colour is close to it. */
    class BackgroundRemover(private val tolerance: Int = 48) {
        fun remove(source: Bitmap): Bitmap? {
            val width = source.width
            val height = source.height
            // Images narrower or shorter than 2 px give null instead of a bitmap.
            if (width < 2 || height < 2) return null
            val pixels = IntArray(width * height)
            source.getPixels(pixels, 0, width, 0, 0, width, height)
            // The top-left pixel stands for the background colour; the fill only spreads through
            // pixels close to it.
            val reference = pixels[0]
            val cleared = BooleanArray(pixels.size)
            val stack = ArrayDeque<Int>()
            // Every border pixel seeds the fill, so background that reaches any edge is cleared;
            // corners are pushed twice and the cleared check skips the repeat.
            for (x in 0 until width) { stack.addLast(x); stack.addLast((height - 1) * width + x) }
            for (y in 0 until height) { stack.addLast(y * width); stack.addLast(y * width + width - 1) }
            while (stack.isNotEmpty()) {
                val index = stack.removeLast()
                // A pixel can be pushed by several neighbours but is handled once. Pixels not
                // close to the reference stop the fill, so background enclosed by the subject
                // stays.
                if (cleared[index] || !isClose(pixels[index], reference)) continue
                cleared[index] = true
                val x = index % width
                val y = index / width
                if (x > 0) stack.addLast(index - 1)
                if (x < width - 1) stack.addLast(index + 1)
                if (y > 0) stack.addLast(index - width)
                if (y < height - 1) stack.addLast(index + width)
            }
            for (i in pixels.indices) if (cleared[i]) pixels[i] = Color.TRANSPARENT
            // A new bitmap is built from the pixel array, so the source bitmap is left unchanged.
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
        }

        /**
         * Each colour channel must differ by at most tolerance, and alpha is not compared. With
         * 48, white (255,255,255) matches (220,230,240) but not (200,255,255).
         */
        private fun isClose(a: Int, b: Int): Boolean =
            Math.abs(Color.red(a) - Color.red(b)) <= tolerance &&
                Math.abs(Color.green(a) - Color.green(b)) <= tolerance &&
                Math.abs(Color.blue(a) - Color.blue(b)) <= tolerance
    }

    var currentBitmap: Bitmap? = null
    var resultImagePath: String? = null
    val helper: BackgroundRemover? = BackgroundRemover()
    lateinit var imageView: ImageView

    val pickImageLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            val path = result.data?.getStringExtra("image_path")
            // Only result 2001 with a path is taken; it is passed on as 1002 and the screen
            // closes. Any other result leaves the screen open.
            if (result.resultCode == 2001 && path != null) {
                resultImagePath = path
                setResult(1002, Intent().putExtra("image_path", path))
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p3_activity_background_removal)
        imageView = findViewById(R.id.p3_bg_image)
        // The kind number picks each button's action.
        findViewById<android.view.View>(R.id.p3_bg_cancel).setOnClickListener(BackgroundRemovalClickListener(this, 0))
        findViewById<android.view.View>(R.id.p3_bg_done).setOnClickListener(BackgroundRemovalClickListener(this, 1))
        findViewById<android.view.View>(R.id.p3_bg_remove).setOnClickListener(BackgroundRemovalClickListener(this, 2))
        val path = intent.getStringExtra("image_path")
        currentBitmap = path?.let { BitmapFactory.decodeFile(it) }
        // A missing extra or an unreadable file closes the screen at once.
        if (currentBitmap == null) {
            finish()
            return
        }
        resultImagePath = path
        imageView.setImageBitmap(currentBitmap)
    }

    /** Runs the removal on the shown image (the remove button's work). */
    fun removeBackground() {
        val bitmap = currentBitmap ?: return
        // The task runs in lifecycleScope, so it is cancelled along with the activity.
        lifecycleScope.launch { BackgroundRemovalTask(this@BackgroundRemovalActivity, bitmap).execute() }
    }
}
