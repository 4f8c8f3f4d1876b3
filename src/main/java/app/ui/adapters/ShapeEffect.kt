/*
 * Animation item holding a shape type, printed as Shape(type=...).
 */
package app.ui.adapters

import com.sytenia.entity.AnimateShapeType

data class ShapeEffect(val type: AnimateShapeType) : AnimateItem() {
    override fun toString(): String = "Shape(type=$type)"
}
