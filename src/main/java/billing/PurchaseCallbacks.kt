// Kinds whose code copied outside libraries' internals (not constructed by this app) were dropped; the libraries carry that code.
package billing

import errors.UnhandledCaseException as ErrorException
import billing.PriceCurrency as AppOpenAdManager
import text.StringUtils
import text.StringUtils as StringUtils2
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.QueryProductDetailsResult
import com.sytenia.MyApp
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Currency
import java.util.Locale
import app.widget4.PaywallUtils
import app.logging.LogTree as MessageHandler

/**
 * Shared callback implementation; [kind] selects which behaviour each method runs.
 */
class PurchaseCallbacks(
    val kind: Int,
) : ProductDetailsResponseListener {
    /**
     * Reads the product list from the result, then branches on kind: kind 5 records one-time
     * purchase prices, and every other kind records subscription prices and, once both the month
     * and year entries are known, derives the discount and the monthly equivalent. All results are
     * written into PaywallUtils fields, which persist across calls.
     */
    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsResult: QueryProductDetailsResult,
    ) {
        val skuDetailsList: List<ProductDetails> = productDetailsResult.productDetailsList
        if (this.kind == 5) {
            // A response code of 0 is the Play Billing OK code; on any other code this branch
            // returns without touching PaywallUtils.
            if (billingResult.responseCode == 0) {
                for (details in skuDetailsList) {
                    val productId: String = details.productId
                    // Products without one-time offer details yield an empty price and are skipped
                    // by the length check below, though they are still logged.
                    val formattedPrice: String = details.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
                    val priceAmountMicros: Long = details.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L
                    if (formattedPrice.length != 0) {
                        if (productId == "widget.forever") {
                            // Dividing micros by 1,000,000 with integer division keeps whole units
                            // only, e.g. 4,990,000 becomes 4.
                            PaywallUtils.foreverDuration = priceAmountMicros / 1000000
                            PaywallUtils.foreverPrice = formattedPrice
                        } else {
                            // Any other one-time product is stored under its product id, with the
                            // whole-unit amount in skuPrices and the formatted text in skuTimes.
                            PaywallUtils.skuPrices.put(productId, priceAmountMicros / 1000000)
                            PaywallUtils.skuTimes.put(productId, formattedPrice)
                        }
                    }
                    MessageHandler.log()
                }
            }
            return
        }
        if (billingResult.responseCode == 0) {
            for (details in skuDetailsList) {
                val productId: String = details.productId
                // Only the first offer's first pricing phase is read; a product with no offers
                // gives 0 and an empty string, so the check below skips it.
                val priceAmountMicros: Long =
                    details.subscriptionOfferDetails?.getOrNull(0)?.pricingPhases?.pricingPhaseList?.first()?.priceAmountMicros ?: 0L
                val priceCurrencyCode: String =
                    details.subscriptionOfferDetails?.getOrNull(0)?.pricingPhases?.pricingPhaseList?.first()?.priceCurrencyCode ?: ""
                val formattedPrice: String =
                    details.subscriptionOfferDetails?.getOrNull(0)?.pricingPhases?.pricingPhaseList?.first()?.formattedPrice ?: ""
                if (formattedPrice.length != 0 && priceAmountMicros > 0L) {
                    // The month product sets yearPurchased and the year product sets
                    // foreverPurchased; these two flags together gate the derived values below.
                    if (productId == "widget.month") {
                        PaywallUtils.monthDuration = priceAmountMicros / 1000000
                        PaywallUtils.monthPrice = formattedPrice
                        PaywallUtils.yearPurchased = true
                    } else if (productId == "widget.year") {
                        PaywallUtils.yearDuration = priceAmountMicros / 1000000
                        PaywallUtils.yearPrice = formattedPrice
                        PaywallUtils.foreverPurchased = true
                    }
                    // The currency code is taken from every priced subscription, so the last one
                    // in the list wins.
                    PaywallUtils.accountKey = priceCurrencyCode
                }
                MessageHandler.log()
            }
            MessageHandler.log()
            // The flags are static and are not cleared here, so the month and year values may come
            // from different callbacks.
            if (PaywallUtils.yearPurchased && PaywallUtils.foreverPurchased) {
                // With monthDuration 4 and yearDuration 39, 39 / 48 = 0.8125, so (1 - 0.8125) *
                // 100 = 18.75, which rounds to 19 and gives "19%OFF".
                PaywallUtils.discountPercent = Math.round(
                    (1 - PaywallUtils.yearDuration.toDouble() / (PaywallUtils.monthDuration * 12)) * 100,
                ).toString() + "%OFF"
                MessageHandler.log()
                if (PaywallUtils.accountKey.length != 0) {
                    // Integer division keeps whole units, e.g. 39 / 12 = 3, so any remainder is
                    // dropped.
                    val monthlyPrice: Long = PaywallUtils.yearDuration / 12
                    val currencyCode: String = PaywallUtils.accountKey
                    MessageHandler.log()
                    // The locale decides how the amount is laid out, the billing currency code
                    // supplies the symbol, and no fraction digits are printed.
                    val currencyInstance: NumberFormat = NumberFormat.getCurrencyInstance(MyApp.locale)
                    currencyInstance.maximumFractionDigits = 0
                    currencyInstance.currency = Currency.getInstance(currencyCode)
                    val format: String = currencyInstance.format(monthlyPrice)
                    val upperCase: String = currencyCode.uppercase(Locale.ROOT)
                    // Any code other than the twelve listed maps to AUTO.
                    val currency: AppOpenAdManager =
                        when (upperCase) {
                            "AUD" -> AppOpenAdManager.AUD
                            "CAD" -> AppOpenAdManager.CAD
                            "CNY" -> AppOpenAdManager.CNY
                            "EUR" -> AppOpenAdManager.EUR
                            "GBP" -> AppOpenAdManager.GBP
                            "JPY" -> AppOpenAdManager.JPY
                            "MXN" -> AppOpenAdManager.MXN
                            "NZD" -> AppOpenAdManager.NZD
                            "PHP" -> AppOpenAdManager.PHP
                            "SEK" -> AppOpenAdManager.SEK
                            "SGD" -> AppOpenAdManager.SGD
                            "USD" -> AppOpenAdManager.USD
                            else -> AppOpenAdManager.AUTO
                        }
                    var amountText = StringUtils.trim(format).toString()
                    // The symbol lists and the prefixes below are keyed by the enum ordinal, so
                    // they depend on the declaration order of the currency enum; any ordinal
                    // outside 0 to 12 raises ErrorException.
                    val symbols: List<String> =
                        when (currency.ordinal) {
                            0 -> listOf<String>("")
                            1 -> listOf<String>("$", "CA$", "\$CA")
                            2 -> listOf<String>("$", "US$", "\$US")
                            3 -> listOf<String>("$", "MX$", "\$MX")
                            4 -> listOf<String>("$", "A$", "\$AU")
                            5 -> listOf<String>("\u20ac")
                            6 -> listOf<String>("\u00a3")
                            7 -> listOf<String>("kr")
                            8 -> listOf<String>("\u00a5", "\uffe5", "\u00a5", "CN\u00a5", "CN\uffe5", "\u5143")
                            9 -> listOf<String>("\u00a5", "\uffe5", "\u00a5", "JP\u00a5", "JP\uffe5")
                            10 -> listOf<String>("\u20b1")
                            11 -> listOf<String>("$", "S$", "\$SG")
                            12 -> listOf<String>("$", "NZ$", "\$NZ")
                            else -> throw ErrorException(19, false)
                        }
                    // Strip any known symbol of the currency from either end of the formatted amount.
                    for (symbol in symbols) {
                        // Each test runs on the original format rather than on amountText, so a
                        // later symbol that also matches replaces the earlier result; continue
                        // skips the suffix test once a prefix has matched.
                        if (StringUtils2.startsWith(format, symbol, false)) {
                            amountText = StringUtils.trim(StringUtils.dropFirst(symbol.length, format)).toString()
                            continue
                        }
                        if (StringUtils2.endsWith(format, symbol, false)) {
                            amountText = StringUtils.trim(StringUtils.dropLast(symbol.length, format)).toString()
                        }
                    }
                    // The stripped number gets a single fixed prefix for its currency, placed in
                    // front regardless of where the locale put the symbol.
                    val prefix: String =
                        when (currency.ordinal) {
                            0 -> ""
                            1, 2, 3, 4, 11, 12 -> "$"
                            5 -> "\u20ac"
                            6 -> "\u00a3"
                            7 -> "kr"
                            8, 9 -> "\u00a5"
                            10 -> "\u20b1"
                            else -> throw ErrorException(19, false)
                        }
                    val priceText = prefix + amountText
                    PaywallUtils.monthlyEquivalentPrice =
                        if (StringUtils2.endsWith(priceText, ".00", false)) {
                            StringUtils.removeSuffix(priceText, ".00")
                        } else {
                            priceText
                        }
                    // Snapshot of every paywall value, each paired with its key name.
                    val pairs =
                        listOf<Pair<String, Any>>(
                            Pair("monthPrice", PaywallUtils.monthDuration),
                            Pair("monthFormattedPrice", PaywallUtils.monthPrice),
                            Pair("monthChanged", PaywallUtils.yearPurchased),
                            Pair("yearPrice", PaywallUtils.yearDuration),
                            Pair("yearFormattedPrice", PaywallUtils.yearPrice),
                            Pair("yearChanged", PaywallUtils.foreverPurchased),
                            Pair("foreverPrice", PaywallUtils.foreverDuration),
                            Pair("foreverFormattedPrice", PaywallUtils.foreverPrice),
                            Pair("offPercent", PaywallUtils.discountPercent),
                            Pair("offPrice", PaywallUtils.monthlyEquivalentPrice),
                            Pair("currencyCode", PaywallUtils.accountKey),
                        )
                    val results = ArrayList<Unit>(pairs.size)
                    // Each pair is turned into a string and one log call is made per entry; by the
                    // end, results holds one Unit per pair.
                    for (pair in pairs) {
                        pair.toString()
                        MessageHandler.log()
                        results.add(Unit)
                    }
                }
            }
        } else {
            // A failed subscription query only logs and leaves PaywallUtils unchanged.
            MessageHandler.log()
        }
    }
}
