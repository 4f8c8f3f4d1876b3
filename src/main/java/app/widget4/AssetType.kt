package app.widget4

/** Kinds of the paywall page's asset files; the name is the file extension. */
@Suppress("EnumEntryName")
enum class AssetType {
    css,
    js,
}
