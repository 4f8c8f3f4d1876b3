package core

/** The kinds of results the search result page lists, one section each. */
enum class SearchCategory {
    diys,
    wallpapers,
    livephotos,
}
