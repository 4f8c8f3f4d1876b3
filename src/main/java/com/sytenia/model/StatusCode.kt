package com.sytenia.model

/** How a search or list request ended: results, an empty result, or a failed request. */
@Suppress("EnumEntryName")
enum class StatusCode {
    ok,
    noResult,
    serverError
}
