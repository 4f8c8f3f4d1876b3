/*
 * Compact user record whose fields Gson maps from the JSON keys user_id, name and image.
 */
package com.sytenia.entity

import com.google.gson.annotations.SerializedName as JsonKey

data class ShortUserEntity(
    @field:JsonKey("user_id")
    private val userId: Int,
    @field:JsonKey("name")
    private val name: String,
    @field:JsonKey("image")
    private val image: String,
)
