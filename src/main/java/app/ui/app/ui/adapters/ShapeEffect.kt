package app.ui.adapters

import com.sytenia.entity.AnimateShapeType

/**
 * Shape preset. toString gives "Shape(type=…)" in place of the data-class form.
 */
data class ShapeEffect(val type: AnimateShapeType) : EffectPresets() {
    override fun toString(): String = "Shape(type=$type)"
}
