/*
 * Holds one card's layout, text, font, image source and move settings as mutable plain values,
 * with type, style and move app kept as strings. Equality, hashing and toString each walk the same
 * seventeen fields in the same order. A field added to the constructor therefore has to be added
 * to all three, or cards that differ only in that field would compare equal.
 */
package app.widget

import app.constants.AspectRatio
import app.constants.PointFloat
import java.util.UUID

class BaseCard(
    var id: UUID = UUID.randomUUID(),
    var offset: AspectRatio = AspectRatio(0f, 0f),
    var type: String = "",
    var designStyle: String = "",
    var nWidth: Float = 0.0f,
    var nHeight: Float = 0.0f,
    var scale: Float = 0.0f,
    var location: PointFloat = PointFloat(0.0f, 0.0f),
    var theme: String = "",
    var text: String = "",
    var fontName: String = "",
    var size: Int = 0,
    var imgSrc: String = "",
    var moveApp: String = "",
    var moveName: String = "",
    var moveValue: String = "",
    var movePreview: String = "",
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseCard) return false

        if (id != other.id) return false
        if (offset != other.offset) return false
        if (type != other.type) return false
        if (designStyle != other.designStyle) return false
        // Floats are compared with compareTo rather than ==, so NaN matches NaN and 0.0f does not
        // match -0.0f. This agrees with Float.hashCode below, which keeps equal cards hashing
        // alike.
        if (nWidth.compareTo(other.nWidth) != 0) return false
        if (nHeight.compareTo(other.nHeight) != 0) return false
        if (scale.compareTo(other.scale) != 0) return false
        if (location != other.location) return false
        if (theme != other.theme) return false
        if (text != other.text) return false
        if (fontName != other.fontName) return false
        if (size != other.size) return false
        if (imgSrc != other.imgSrc) return false
        if (moveApp != other.moveApp) return false
        if (moveName != other.moveName) return false
        if (moveValue != other.moveValue) return false
        if (movePreview != other.movePreview) return false

        return true
    }

    override fun hashCode(): Int {
        // This is a 31-multiplier fold over the same fields that equals checks. Every field is a
        // var, so changing one after the card is stored in a hash set or used as a map key leaves
        // it filed under its old hash.
        var result = id.hashCode()
        result = 31 * result + offset.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + designStyle.hashCode()
        result = 31 * result + nWidth.hashCode()
        result = 31 * result + nHeight.hashCode()
        result = 31 * result + scale.hashCode()
        result = 31 * result + location.hashCode()
        result = 31 * result + theme.hashCode()
        result = 31 * result + text.hashCode()
        result = 31 * result + fontName.hashCode()
        result = 31 * result + size
        result = 31 * result + imgSrc.hashCode()
        result = 31 * result + moveApp.hashCode()
        result = 31 * result + moveName.hashCode()
        result = 31 * result + moveValue.hashCode()
        result = 31 * result + movePreview.hashCode()
        return result
    }

    override fun toString(): String {
        return "baseCard(id=$id, offset=$offset, type=$type, designStyle=$designStyle, nWidth=$nWidth, nHeight=$nHeight, scale=$scale, location=$location, theme=$theme, text=$text, fontName=$fontName, size=$size, imgSrc=$imgSrc, moveApp=$moveApp, moveName=$moveName, moveValue=$moveValue, movePreview=$movePreview)"
    }
}
