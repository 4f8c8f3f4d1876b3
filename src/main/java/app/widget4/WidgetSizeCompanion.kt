package app.widget4

/** Lookups of [WidgetSize] by its stored name ("small", "medium", "large"). */
open class WidgetSizeCompanion {

    /** The size a new widget gets when none was chosen. */
    val defaultType: WidgetSize
        get() = WidgetSize.small

    /** Exact, case-sensitive match on the name; null when nothing matches. */
    fun parseSourceKind(rawValue: String): WidgetSize? = WidgetSize.entries.firstOrNull { it.name == rawValue }

    fun fromValue(rawValue: String?): WidgetSize? = rawValue?.let { parseSourceKind(it) }

    fun getWidgetSize(widgetType: String): WidgetSize? = parseSourceKind(widgetType)
}
