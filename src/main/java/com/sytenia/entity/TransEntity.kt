/*
 * Pairs private base and trans strings, each b_2-annotated, defaulting to empty.
 */
package com.sytenia.entity

import la.b_2

data class  TransEntity(
    @b_2("Base")
    private val base: String = "",

    @b_2("Trans")
    private val trans: String = ""
)
