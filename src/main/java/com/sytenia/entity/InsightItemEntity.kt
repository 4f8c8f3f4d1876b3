/*
 * Holds view, favorite and download counts; only views and favorites are readable outside, and
 * none are writable there.
 */
package com.sytenia.entity

class InsightItemEntity {
    private var date: String = ""
    var views = 0
        private set
    var favorites = 0
        private set
    private var downloads = 0

    constructor() {}

    /**
     * Neither constructor sets date, so it stays empty.
     */
    constructor(views: Int, favorites: Int, downloads: Int) {
        this.views = views
        this.favorites = favorites
        this.downloads = downloads
    }
}
