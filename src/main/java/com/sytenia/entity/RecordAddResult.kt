package com.sytenia.entity

// 作品追加の処理結果を返します
class RecordAddResult(
    val status: Boolean = false,
    val docId: String = "",
    val code: String = "",
)
