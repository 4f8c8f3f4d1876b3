package app.widget4

import android.content.Context

/**
 * The app's display languages. The name is the language code: it is the path segment of the
 * localized help pages (English pages have none) and of the localized asset files.
 */
@Suppress("EnumEntryName")
enum class Language {
    en,
    ja,
    zh,
    es;

    fun code(): String = name

    val code: String
        @JvmName("codeValue") get() = name
    val value: String get() = name
    val rawValue: String get() = name

    fun urlPath(): String = name

    /** The site root in this language. */
    fun url(): String = if (this == en) SITE else "$SITE$name/"

    fun helpUrl(): String = "${url()}help"

    fun helpUrl(context: Context): String = helpUrl()

    /** The guide to setting widgets up on Android. */
    fun guideUrl(context: Context): String = "${url()}help/how-to-add-widget-to-my-home-screen-android"

    fun defaultLinkUrl(): String = url()

    fun linkUrlFor(context: Context): String = helpUrl()

    fun localizedUrl(context: Context): String = url()

    fun supportUrl(): String = "${url()}help/contact"

    fun gettingStartedUrl(): String = "${url()}help/how-to-add-widget-to-my-home-screen-android"

    fun howToUseUrl(): String = helpUrl()

    fun faqUrl(context: Context): String = "${url()}help/android-faq-about-widgets"

    companion object {
        private const val SITE = "https://homescreen.example/"

        /** The paywall page's shared style or script file. */
        @JvmStatic
        fun assetPath(type: AssetType): String = "paywall/auto/plan.${type.name}"
    }
}
