/*
 * Typed counterpart of a card: type, style and move app are CardType, WidgetStyle and MoveApp
 * values, and it also carries a Bitmap and a Typeface that plain strings cannot hold. toMap
 * flattens it into string keys, splitting offset and location into separate width/height and x/y
 * entries. The companion copy builds a new instance field by field, and the hand-written hashCode
 * and toString cover the constructor fields plus a constant sort index.
 */
package app.widget

import android.graphics.Bitmap
import android.graphics.Typeface
import app.constants.AspectRatio
import app.constants.PointFloat
import java.util.UUID

data class StructCard(
    var id: UUID,
    var offset: AspectRatio,
    var type: CardType,
    var designStyle: WidgetStyle,
    var nWidth: Float,
    var nHeight: Float,
    var scale: Float,
    var location: PointFloat,
    var theme: String,
    var text: String,
    var fontName: String,
    var size: Int,
    val image: Bitmap?,
    var imgSrc: String,
    var moveApp: MoveApp,
    var moveName: String,
    var moveValue: String,
    var movePreview: String,
    val typeface: Typeface?
) {
    /**
     * image and typeface are left out, so a card rebuilt from this map alone has neither. type and
     * moveApp go out through their value property, and designStyle goes out through its name.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "" to id,
            "offsetW" to offset.width,
            "offsetH" to offset.height,
            "type" to type.value,
            "designStyle" to designStyle.name,
            "nWidth" to nWidth,
            "nHeight" to nHeight,
            "scale" to scale,
            "locationX" to location.x,
            "locationY" to location.y,
            "theme" to theme,
            "text" to text,
            "fontName" to fontName,
            "size" to size,
            "imgSrc" to imgSrc,
            "moveApp" to moveApp.value,
            "moveName" to moveName,
            "moveValue" to moveValue,
            "movePreview" to movePreview,
        )
    }

    /**
     * Replaces the hash the data class would generate, while equals is still generated from all
     * nineteen constructor properties. Cards whose fields all match are therefore equal and share
     * this hash, and a null image or typeface adds 0.
     */
    override fun hashCode(): Int {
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
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + imgSrc.hashCode()
        result = 31 * result + moveApp.hashCode()
        result = 31 * result + moveName.hashCode()
        result = 31 * result + moveValue.hashCode()
        result = 31 * result + movePreview.hashCode()
        // sort index, always 0
        result = 31 * result + 0
        result = 31 * result + (typeface?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "structCard(id=$id, offset=$offset, type=$type, designStyle=$designStyle, nWidth=$nWidth, nHeight=$nHeight, scale=$scale, location=$location, theme=$theme, text=$text, fontName=$fontName, size=$size, image=$image, imgSrc=$imgSrc, moveApp=$moveApp, moveName=$moveName, moveValue=$moveValue, movePreview=$movePreview, sortIndex=0, typeface=$typeface)"
    }

    companion object {
        /**
         * Unlike the generated member copy, this takes the source card as an argument. The new
         * card gets its own vars but holds the same Bitmap, Typeface, offset and location objects,
         * so any change made inside one of those objects is seen through both cards.
         */
        fun copy(other: StructCard): StructCard {
            return StructCard(
                id = other.id,
                offset = other.offset,
                type = other.type,
                designStyle = other.designStyle,
                nWidth = other.nWidth,
                nHeight = other.nHeight,
                scale = other.scale,
                location = other.location,
                theme = other.theme,
                text = other.text,
                fontName = other.fontName,
                size = other.size,
                image = other.image,
                imgSrc = other.imgSrc,
                moveApp = other.moveApp,
                moveName = other.moveName,
                moveValue = other.moveValue,
                movePreview = other.movePreview,
                typeface = other.typeface
            )
        }
    }
}
