package loaders

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.widget4.AppListLoader
import com.sytenia.entity.GooglePlayItemEntity
import kotlinx.coroutines.launch

/**
 * Loads the apps a picker offers (installed apps, else the cached or fetched list; see
 * AppListLoader) in the fragment's lifecycle and hands the list to the callback.
 */
class GifConverter(private val fragment: Fragment) {
    fun loadItems(callback: (Any?) -> Unit) {
        fragment.lifecycleScope.launch {
            AppListLoader(ArrayList<GooglePlayItemEntity>()) { callback(it) }.load(this)
        }
    }
}
