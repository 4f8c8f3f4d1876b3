package billing

/**
 * Currencies whose symbols the paywall strips from a formatted price; the price code picks the
 * symbol list and prefix by ordinal, so the order is fixed. AUTO stands for any other code.
 */
enum class PriceCurrency {
    AUTO, CAD, USD, MXN, AUD, EUR, GBP, SEK, CNY, JPY, PHP, SGD, NZD
}
