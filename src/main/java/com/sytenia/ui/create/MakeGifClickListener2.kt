/*
 * Handles a dialog action by opening the system photo picker from MakeGifActivity: index 0
 * restricts it to images, and any other index to videos. The DialogAction argument is not used;
 * only index decides.
 */
package com.sytenia.ui.create

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import app.dialog2.DialogAction

class MakeGifClickListener2(
    private val activity: MakeGifActivity,
    private val index: Int
) : (DialogAction) -> Unit {
    override fun invoke(item: DialogAction) {
        when (index) {
            0 -> activity.pickImageLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
            else -> activity.pickVideoLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly))
        }
    }
}
