package app.image

/** Where a picked image comes from. */
enum class ImageSource {
    CAMERA,
    GALLERY,
}
