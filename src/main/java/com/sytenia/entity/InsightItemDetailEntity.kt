/*
 * Holds a date with view, favorite and download counts, defaulting to zero.
 */
package com.sytenia.entity

class InsightItemDetailEntity {
    private var docId: String = ""
    private var date: String = ""
    private var views: Int = 0
    private var favorites: Int = 0
    private var downloads: Int = 0
}
