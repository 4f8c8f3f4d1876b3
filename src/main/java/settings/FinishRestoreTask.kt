package settings

import com.sytenia.ui.setting.SettingFragment
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Run once every purchase of a restore was checked: hands the restored item ids to [fragment]. */
class FinishRestoreTask(
    private val pastBuys: List<Any>,
    private val fragment: SettingFragment,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        fragment.onPastBuysRestored(pastBuys.map { it.toString() })
        return Unit
    }
}
