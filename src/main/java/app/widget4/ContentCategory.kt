package app.widget4

/**
 * The kind of a listed item (a search result, a shop or preview entry). The name is what the
 * item's "itemType" field holds. Order matters: the list adapters branch on ordinal (1
 * templates, 2 widgets, 3 iconsets, 6 livephotos, 7 icons; 0 is the unknown kind).
 */
@Suppress("EnumEntryName")
enum class ContentCategory {
    unowned,
    templates,
    widgets,
    iconsets,
    wallpapers,
    shop,
    livephotos,
    icons,
    diys,
    interactive,
    banners,
    appicon,
    timers,
    countdowns,
    alarms,
    widget;

    companion object {
        /** Exact, case-sensitive match on the name; null when nothing matches. */
        @JvmStatic
        fun parseLinkKind(rawValue: String): ContentCategory? = entries.firstOrNull { it.name == rawValue }
    }
}
