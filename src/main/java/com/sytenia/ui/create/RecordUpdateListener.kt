package com.sytenia.ui.create

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.UUID

/**
 * Told when an uploaded image's URL has been written to its record ([id] names the upload); the
 * upload then counts as one page done. Kind 1 is CreateIconsetActivity, the only one.
 */
class RecordUpdateListener(
    private val id: UUID,
    private val activity: CreateIconsetActivity,
    private val kind: Int,
) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        activity.onUploadFinished()
    }
}
