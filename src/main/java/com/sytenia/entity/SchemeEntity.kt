/*
 * Plain holder of an app id, image, URL and name, each defaulting to an empty string.
 */
package com.sytenia.entity

class SchemeEntity(
    val appId: String = "",
    val image: String = "",
    val url: String = "",
    val name: String = ""
)
