package app.widget4

/** Orders of the search lists: most downloaded first, or newest first. */
@Suppress("EnumEntryName")
enum class SortOrder {
    downloads,
    createdAt,
}
