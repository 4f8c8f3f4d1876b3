package contracts

import androidx.activity.result.contract.ActivityResultContracts

/** The media type the video pickers ask the photo picker for: videos only. */
object ClickTargetSecond {
    val DEFAULT: ActivityResultContracts.PickVisualMedia.VisualMediaType = ActivityResultContracts.PickVisualMedia.VideoOnly
}
