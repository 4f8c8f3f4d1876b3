package app.widget4

/** The kinds of content whose completed applies are counted for the ads. */
@Suppress("EnumEntryName")
enum class ViewDataBindingBase {
    widget,
    iconset,
    wallpaper,
}
