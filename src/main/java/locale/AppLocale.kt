/*
 * Wraps a platform locale so that equality, hashing and text output all use its language tag,
 * which is read from the wrapped Java Locale on each access.
 */
package locale

import media.MediaHelper
import task.dispatch.PlatformLocale
import java.util.Locale

/**
 * Wraps a platform locale; compared and printed by its BCP-47 language tag.
 */
class AppLocale(
    val platformLocale: PlatformLocale,
) {
    val languageTag: String
        get() = (platformLocale.javaLocale as Locale).toLanguageTag()

    /**
     * Two instances are equal when their tags match, which keeps equals consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            other == null -> false
            other !is AppLocale -> false
            other === this -> true
            else -> languageTag == other.languageTag
        }
    }

    override fun hashCode(): Int = languageTag.hashCode()

    override fun toString(): String = languageTag

    companion object {
        @JvmField
        val DEFAULT: MediaHelper = MediaHelper(5, false)
    }
}
