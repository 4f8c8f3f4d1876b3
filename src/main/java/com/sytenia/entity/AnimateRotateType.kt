/*
 * Rotation kinds, each a stored raw string plus its label resource; unowned reuses the label
 * resource of AnimateAnimationType.unowned.
 */
package com.sytenia.entity

import androidx.annotation.StringRes

enum class AnimateRotateType(
    val rawValue: String,
    @param:StringRes val labelRes: Int,
) {
    unowned("unowned", 2132018038),
    right("right", 2132018205),
    left("left", 2132018203),
    rightFast("rightFast", 2132018206),
    leftFast("leftFast", 2132018204);

    companion object
}
