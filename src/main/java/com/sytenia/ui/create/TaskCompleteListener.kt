/*
 * Completion listener for a Task that calls the activity's onUploadFinished on every completion,
 * without checking whether the task succeeded.
 */
package com.sytenia.ui.create

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import logging.LoggerHolder
import java.util.UUID

class TaskCompleteListener(
    private val uuid: UUID,
    private val activity: CreateIconsetActivity,
    private val kind: Int,
) : OnCompleteListener<Any> {
    override fun onComplete(task: Task<Any>) {
        uuid.toString()

        LoggerHolder.tree.relayFourth()

        activity.onUploadFinished()
    }
}
