package com.vungle.ads.internal.ui

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.mixed.FontAdapter
import com.sytenia.ui.create.BackgroundRemovalActivity
import com.sytenia.ui.create.DIYWebViewActivity
import com.sytenia.ui.create.TextEditorDialogFragment

/**
 * A posted step of several screens; kind selects it: 3 shows the background-removal screen's
 * image again as it was (the removal failed), 4 scrolls the font list to the chosen font,
 * 5 fades the text editor in, 6 crops the picked image on the DIY canvas.
 */
class b_2(private val kind: Int, private val first: Any?, private val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            3 -> {
                val activity = first as BackgroundRemovalActivity
                val bitmap = second as Bitmap
                activity.currentBitmap = bitmap
                activity.imageView.setImageBitmap(bitmap)
            }
            4 -> (first as RecyclerView).scrollToPosition((second as FontAdapter).selectedIndex)
            5 -> {
                val fragment = second as TextEditorDialogFragment
                (first as View).animate().alpha(1f).setDuration(fragment.fadeInDuration).start()
            }
            6 -> (first as DIYWebViewActivity).cropImage(second as Uri)
        }
    }
}
