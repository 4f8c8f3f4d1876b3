package media

import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.widget4.AppAndSchemeLoader
import kotlinx.coroutines.launch

/**
 * Loads the installed apps (AppState.recentRecords and the scheme maps) for a screen, then runs
 * what the screen attached, e.g. matching its icons to those apps.
 */
class GifConverter(private val activity: ComponentActivity) {

    fun attach(onLoaded: () -> Any?) {
        activity.lifecycleScope.launch {
            AppAndSchemeLoader { onLoaded() }.load(this)
        }
    }
}
