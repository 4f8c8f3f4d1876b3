package tasks

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.strings.MessageDialogHelper
import com.bumptech.glide.Glide
import com.sytenia.ui.setting.SettingFragment

/**
 * Kind 20: the settings row "Cache Clear". Run on its own thread, it empties Glide's disk cache
 * (the caller clears the memory cache on the main thread), then closes the "clearing" dialog on
 * the main thread.
 */
class CacheClearTask(
    private val kind: Int,
    private val context: Context,
    private val fragment: SettingFragment,
) : Runnable {
    override fun run() {
        Glide.get(context).clearDiskCache()
        Handler(Looper.getMainLooper()).post { MessageDialogHelper.dismissTimedDialog() }
    }
}
