/*
 * Checks the running device's build fields against fixed name lists: one test for a known set of
 * manufacturers and brands, another for tablet-sized devices that carry a redmi name.
 */
package app.actions

import android.content.Context
import android.content.res.Configuration
import android.os.Build

object DeviceBrands {
    val brands = setOf(
        "google", "pixel",
        "samsung",
        "fujitsu", "arrows", "fcnt",
        "realme", "oneplus", "zte", "oppo",
        "motorola", "motolora", "moto",
        "vivo", "infinix", "transsion",
        "sony", "sonymobile", "xperia",
        "sharp", "aquos",
        "honor", "redmi", "xiaomi", "poco",
        "huawei", "lg", "lge",
    )

    /**
     * Matches when the lowercased manufacturer or brand equals or starts with any set entry, e.g.
     * a manufacturer of "samsung electronics" matches "samsung"; null fields become empty strings
     * and match nothing.
     */
    fun isListedBrand(): Boolean {
        val manufacturer = Build.MANUFACTURER?.lowercase() ?: ""
        val brand = Build.BRAND?.lowercase() ?: ""
        return brands.any { brandKey ->
            manufacturer == brandKey || brand == brandKey ||
                manufacturer.startsWith(brandKey) || brand.startsWith(brandKey)
        }
    }

    fun isRedmiDevice(context: Context): Boolean {
        val manufacturer = Build.MANUFACTURER
        val brand = Build.BRAND
        val model = Build.MODEL
        val config = context.resources.configuration

        // A tablet here means a smallest width of at least 600 dp, a large or bigger screen
        // layout, or a model containing "pad"; phones return false before the name check.
        val isTablet =
            config.smallestScreenWidthDp >= 600 ||
                    (config.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ||
                    model?.lowercase()?.contains("pad") == true

        if (!isTablet) return false

        val mfg = manufacturer?.lowercase().orEmpty()
        val brandLower = brand?.lowercase().orEmpty()
        val modelLower = model?.lowercase().orEmpty()

        return mfg.contains("redmi") || brandLower.contains("redmi") || modelLower.contains("redmi")
    }
}
