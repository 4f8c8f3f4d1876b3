/*
 * Immutable notification record: identifier, date, title, body, and optional link and image URL.
 */
package com.sytenia.entity

data class ScheduledNotification(
    val identifier: String,
    private val date: Long,
    val title:String,
    val body:String,
    val url:String?,
    val imageURL:String?
)
