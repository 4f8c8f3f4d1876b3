package app.search

/** The DIY list filter: every entry, live (video) entries only, or still entries only. */
enum class FilterMode {
    ALL,
    LIVE,
    STILL,
}
