package app.search

import com.sytenia.entity.RecordIconEntity
import com.sytenia.ui.home.DownloadActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that selects one icon of the download list: its tick is flipped and the
 * activity's count is refreshed. The first argument is the continuation slot, unused.
 */
class IconSelectTask(
    private val unused: Any?,
    private val item: RecordIconEntity,
    private val activity: DownloadActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        item.check = !item.check
        activity.updateSelectionCount()
    }
}
