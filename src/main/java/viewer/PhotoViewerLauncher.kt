package viewer

import android.content.Context
import android.content.Intent
import com.sytenia.libs.SecurePhotoViewer

/** Opens an image full screen in the app's photo viewer. */
object PhotoViewerLauncher {

    @JvmStatic
    fun open(context: Context, imageUrl: String?) {
        val intent = Intent(context, SecurePhotoViewer::class.java)
        intent.putExtra("extra_image_url", imageUrl)
        context.startActivity(intent)
    }
}
