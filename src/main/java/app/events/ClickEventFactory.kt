package app.events

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

/** Builds the photo picker request a pick launcher (PickVisualMedia contract) is launched with. */
object ClickEventFactory {
    fun create(mediaType: ActivityResultContracts.PickVisualMedia.VisualMediaType): PickVisualMediaRequest =
        PickVisualMediaRequest(mediaType)
}
