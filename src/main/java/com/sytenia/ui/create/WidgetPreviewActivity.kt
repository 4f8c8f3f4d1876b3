/*
 * Shows a saved picture as an image-widget preview: onCreate decodes the file at
 * EXTRA_INITIAL_FILE_PATH and puts the bitmap into the preview ImageView.
 */
package com.sytenia.ui.create

import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import com.sytenia.R
import com.sytenia.base.BaseActivityForEdgeToEdge

/** Shows the processed image as it will look in an image widget. */
class WidgetPreviewActivity : BaseActivityForEdgeToEdge() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p3_activity_widget_preview)
        val path = intent.getStringExtra(EXTRA_INITIAL_FILE_PATH)
        val bitmap = path?.let { BitmapFactory.decodeFile(it) }
        // A missing path, a file that does not decode, or any widget type other than
        // WIDGET_TYPE_IMAGE closes the screen before anything is shown.
        if (bitmap == null || intent.getStringExtra(EXTRA_WIDGET_TYPE) != WIDGET_TYPE_IMAGE) {
            finish()
            return
        }
        findViewById<ImageView>(R.id.p3_preview_image).setImageBitmap(bitmap)
    }

    companion object {
        const val EXTRA_INITIAL_FILE_PATH = "extra_initial_file_path"
        const val EXTRA_WIDGET_TYPE = "extra_widget_type"
        const val WIDGET_TYPE_IMAGE = "image"
    }
}
