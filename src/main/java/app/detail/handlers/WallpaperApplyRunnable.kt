/*
 * Runnable with two behaviors chosen by kind. Kind 0 saves the uri's string form as the video URL
 * in prefs. Any other kind shows a long creating-widget toast and then runs FirestoreHelper with
 * the same context and uri in a Main-dispatcher coroutine.
 */
package app.detail.handlers

import android.content.Context
import android.net.Uri
import android.widget.Toast

import com.sytenia.R

import app.prefs.PrefsUtils
import app.ui.WidgetUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WallpaperApplyRunnable(
    private val context: Context,
    private val uri: Uri,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> PrefsUtils.saveVideoUrl(context, uri.toString())
            else -> {
                Toast.makeText(
                    context,
                    WidgetUtils.getAppString(R.string.widget_creating),
                    Toast.LENGTH_LONG,
                ).show()
                GlobalScope.launch(Dispatchers.Main) {
                    FirestoreHelper(context, uri).run()
                }
            }
        }
    }
}
