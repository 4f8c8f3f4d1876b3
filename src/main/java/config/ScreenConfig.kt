package config

import android.util.Size
import com.sytenia.MyApp

/** The device screen as the result grids size their cells from it. */
object ScreenConfig {
    /** Width and height of the screen in pixels. */
    val screenSize: Size
        get() {
            val metrics = MyApp.instance.resources.displayMetrics
            return Size(metrics.widthPixels, metrics.heightPixels)
        }
}
