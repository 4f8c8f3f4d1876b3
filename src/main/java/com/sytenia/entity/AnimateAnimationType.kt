/*
 * Animation kinds, each pairing a stored raw string with the string resource id of its label.
 */
package com.sytenia.entity

import androidx.annotation.StringRes

enum class AnimateAnimationType(
    val rawValue: String,
    @param:StringRes val labelRes: Int,
) {
    unowned("unowned", 2132018038),
    puls("puls", 2132017212),
    flash("flash", 2132017211),
    shakeX("shakeX", 2132017213),
    shakeY("shakeY", 2132017214);

    companion object
}
