/*
 * Animation item holding a rotation type, printed as Rotation(type=...).
 */
package app.ui.adapters

import com.sytenia.entity.AnimateRotateType

data class RotationEffect(val type: AnimateRotateType) : AnimateItem() {
    override fun toString(): String = "Rotation(type=$type)"
}
