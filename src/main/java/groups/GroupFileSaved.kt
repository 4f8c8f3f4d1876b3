package groups

import app.tasks.TaskQueue
import com.sytenia.entity.GroupListEntity

/**
 * Completion of one group image download (kind 7 the icon, 8 the background): whether or not the
 * file was saved, the download leaves [queue], so the queue's onAllDone can run.
 */
class GroupFileSaved(val group: GroupListEntity, val queue: TaskQueue, val kind: Int) : (Boolean) -> Unit {
    override fun invoke(saved: Boolean) {
        queue.leave()
    }
}
