package app.strings

/**
 * The symbols the fortune widgets draw: one per zodiac sign (raw value as stored for SignInfo) and
 * the on/off marks of the love, work and money rows.
 */
enum class ContentText(val raw: String, val text: String) {
    aries("aries", "♈"),
    taurus("taurus", "♉"),
    gemini("gemini", "♊"),
    cancer("cancer", "♋"),
    leo("leo", "♌"),
    virgo("virgo", "♍"),
    libra("libra", "♎"),
    scorpio("scorpio", "♏"),
    sagittarius("sagittarius", "♐"),
    capricorn("capricorn", "♑"),
    aquarius("aquarius", "♒"),
    pisces("pisces", "♓"),
    heartOn("heartOn", "♥"),
    heartOff("heartOff", "♡"),
    workOn("workOn", "★"),
    workOff("workOff", "☆"),
    moneyOn("moneyOn", "●"),
    moneyOff("moneyOff", "○");

    fun text(): String = text

    companion object helper {
        /** The font a widget design starts with. */
        const val defaultFontName = "HiraMaruProN-W4"

        /** The entry with that raw value; null for any other text. */
        @JvmStatic
        fun fromRawValue(raw: String?): ContentText? = values().firstOrNull { it.raw == raw }
    }
}
