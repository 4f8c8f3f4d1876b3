package com.sytenia.entity

import com.google.gson.annotations.SerializedName as JsonKey

//ランクデータ
data class RankEntity(
    @JsonKey("name") private val name: String,
    @JsonKey("image") private val image: String,
    @JsonKey("ranking") private val ranking: String,
    @JsonKey("highscore") private val highscore: String
)
