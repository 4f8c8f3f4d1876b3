/*
 * Turns a price key into a display label in the app's current language. getPriceLabel searches the
 * fixed tier list by exact key and falls back to a paid default or the free entry when no key
 * matches.
 */
package app.constants

import com.sytenia.MyApp

object PriceCatalog {
    val tiers = listOf(
        AppPrice("free",                      "無料",     "Free"),
        AppPrice("template.shop.once.tier3",  "¥480",    "$2.99"),
        AppPrice("template.shop.once.tier4",  "¥650",    "$3.99"),
        AppPrice("template.shop.once.tier5",  "¥800",    "$7.99"),
        AppPrice("template.shop.once.tier6",  "¥1,000",  "$9.99"),
        AppPrice("template.shop.once.tier7",  "¥1,100",  "$10.99"),
        AppPrice("template.shop.once.tier8",  "¥1,200",  "$11.99"),
        AppPrice("template.shop.once.tier9",  "¥1,500",  "$14.99"),
        AppPrice("template.shop.once.tier10", "¥1,600",  "$15.99"),
        AppPrice("template.shop.once.tier11", "¥1,800",  "$17.99"),
        AppPrice("template.shop.once.tier12", "¥2,000",  "$19.99"),
        AppPrice("template.shop.once.tier13", "¥2,500",  "$24.99"),
        AppPrice("template.shop.once.tier25", "¥3,000",  "$29.49"),
        AppPrice("template.shop.once.tier26", "¥3,500",  "$34.99")
    )

    val defaultPrice = AppPrice("template.shop.once.tier5", "¥800", "$7.99")
    val freePrice = AppPrice("free", "無料", "Free")

    /**
     * Example: key "template.shop.once.tier9" yields "¥1,500" in Japanese or "$14.99" otherwise.
     * An unlisted key such as "template.shop.once.tier14" yields "¥800"/"$7.99" when isPaid and
     * "無料"/"Free" when not. A listed key wins over isPaid, so "free" gives the free label even for
     * a paid item.
     */
    fun getPriceLabel(key: String, isPaid: Boolean): String {
        val price = tiers.firstOrNull { it.key == key }
            ?: if (isPaid) defaultPrice else freePrice

        return if (MyApp.isJapanese) price.ja else price.en
    }
}
