package app.picker

import androidx.activity.result.contract.ActivityResultContracts

/** The media type the profile and avatar pickers ask for: images only (two names, one value). */
object ActionHolder {
    val pickImage: ActivityResultContracts.PickVisualMedia.VisualMediaType = ActivityResultContracts.PickVisualMedia.ImageOnly
    val value: ActivityResultContracts.PickVisualMedia.VisualMediaType get() = pickImage
}
