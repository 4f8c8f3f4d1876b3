package app.widget4

import android.util.Size
import app.constants.AspectRatio
import app.constants.WidgetSizes
import app.widget.WidgetStyle

/** The three home-screen widget sizes. The name is the key stored in prefs and intents. */
@Suppress("EnumEntryName")
enum class WidgetSize {
    small,
    medium,
    large;

    fun key(): String = name

    /** Number stored with a design for its size: the position in small, medium, large. */
    fun code(): Int = ordinal

    private val sizes: WidgetSizes
        get() = when (this) {
            small -> WidgetSizes.small
            medium -> WidgetSizes.medium
            large -> WidgetSizes.large
        }

    /** The widget's base size. */
    val size: Size
        get() = sizes.toSize()

    fun toSize(): Size = sizes.toSize()

    fun aspectRatio(): AspectRatio = AspectRatio(sizes.width().toFloat(), sizes.height().toFloat())

    val aspectRatio: AspectRatio
        get() = aspectRatio()

    /** The style a design of this size falls back to: the plain photo widget. */
    fun defaultStyle(): WidgetStyle = when (this) {
        small -> WidgetStyle.small_photo
        medium -> WidgetStyle.medium_photo
        large -> WidgetStyle.large_photo
    }

    companion object : WidgetSizeCompanion()
}
