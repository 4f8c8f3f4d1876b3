/*
 * Shows one image, named by the extra_image_url intent extra, in a zoomable PhotoView. The window
 * blocks screenshots and screen recording. onCreate builds the whole layout in code. It sets the
 * secure flag first, then fills a FrameLayout with the PhotoView and has Glide load the normalized
 * URL into it. The close button is added last, so it draws above the image, and setContentView
 * then shows the finished tree.
 */
package com.sytenia.libs

import com.github.chrisbanes.photoview.PhotoView
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.sytenia.base.BaseActivityForEdgeToEdge
import app.ui.normalizeImageUrl

/**
 * Secure photo viewer
 */
class SecurePhotoViewer : BaseActivityForEdgeToEdge() {
    companion object {
        const val defaultCode = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The base class setup runs before the window flags and the content are changed here.
        super.onCreate(savedInstanceState)

        // FLAG_SECURE
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        val layout = FrameLayout(this)
        val photoView = PhotoView(this)

        layout.addView(
            photoView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            )
        )

        // Without the extra, imageUrl is null and is handed to Glide unchanged.
        val imageUrl = intent.getStringExtra("extra_image_url")?.normalizeImageUrl()

        // The load is tied to this activity's lifecycle, so it stops when the activity is
        // destroyed.
        Glide.with(this).load(imageUrl).into(photoView)

        // Close button in the top end corner
        val closeButton = ImageView(this).apply {
            setImageDrawable(ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel))
            setOnClickListener { finish() }
            // Padding is given in raw pixels, not dp, so the touch area changes with screen
            // density.
            setPadding(16, 16, 16, 16)
        }

        layout.addView(
            closeButton, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END
            )
        )

        // set contentView
        setContentView(layout)
    }
}
