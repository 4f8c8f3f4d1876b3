package constants

/** The search API path of each searchable kind. */
object SearchKeys {
    const val templates = "/search/templates"
    const val widgets = "/search/widgets"
    const val iconsets = "/search/iconsets"
    const val wallpapers = "/search/wallpapers"
    const val livephotos = "/search/livephotos"
    const val icons = "/search/icons"
    const val recommend = "/search/recommend"
}
