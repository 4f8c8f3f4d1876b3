package billing

import errors.UnhandledCaseException as ErrorException
import playback.PreviewBitmaps
import playback.StreamExtractor
import viewholder.BannerViewHolder
import ads.AppOpenAdManager
import text.StringUtils
import text.StringUtils as StringUtils2
import android.text.TextUtils
import android.util.Log
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.sytenia.MyApp
import db.support.RenderOptions
import extractor.FlipEffect
import views.LayoutMetrics2
import parsers.FallbackExtractor
import java.text.NumberFormat
import java.util.ArrayList
import java.util.Currency
import java.util.Locale
import app.json.JsonEntry
import app.receiver.DialogTheme
import app.receiver.FetchResponse
import app.receiver.ReceiverContent
import app.ui.WidgetUtils
import app.widget4.PaywallUtils
import callbacks.ComponentCallback
import deferred.ProviderHandler
import deferred.ValueProvider
import logging.MessageHandler
import mapping.ValueConverter
import metadata.FrameFilter
import reactive.empty.EmptyResult
import reactive.functions.Task
import reactive.functions.ValueFilter
import reactive.functions.ValueMapper
import reactive.functions.ValueSink
import reactive.internal.Checks
import reactive.iterable.IterableSource
import transform.ValueTransform

/**
 * Shared callback implementation; [kind] selects which behaviour each method runs.
 */
class PurchaseCallbacks(
    val kind: Int,
) : FrameFilter,
    ValueConverter,
    ValueTransform,
    LayoutMetrics2,
    ProductDetailsResponseListener,
    ProviderHandler,
    ComponentCallback,
    ValueSink,
    Task,
    ValueMapper,
    ValueFilter {
    /**
     * Kinds not matched below fall through to the read-failure warning, which casts value to
     * Throwable.
     */
    override fun accept(value: Any?) {
        when (this.kind) {
            10 -> {
                Log.e("FIAM.Headless", "Impression store write failure")
                return
            }
            12 -> {
                Log.e("FIAM.Headless", "Rate limiter client write failure")
                return
            }
            17 -> {
                WidgetUtils.logHeadlessDebug("Event Triggered: " + (value as String))
                return
            }
            19 -> {
                WidgetUtils.logHeadlessInfo("App foreground rate limited ? : " + (value as Boolean))
                return
            }
            22 -> {
                val response = value as FetchResponse
                val locale: Locale = Locale.US
                WidgetUtils.logHeadlessInfo("Successfully fetched " + response.messages().size + " messages from backend")
                return
            }
            23 -> {
                WidgetUtils.logHeadlessWarning("Service fetch error: " + (value as Throwable).message)
                return
            }
            25 -> {
                WidgetUtils.logHeadlessWarning("Cache write error: " + (value as Throwable).message)
                return
            }
        }
        WidgetUtils.logHeadlessWarning("Impression store read fail: " + (value as Throwable).message)
    }

    /**
     * Kinds 2 and 4 pass the value through unchanged. Kind 15 wraps a list in an IterableSource,
     * and unmatched kinds yield EmptyResult.
     */
    override fun apply(value: Any?): Any? {
        return when (this.kind) {
            2 -> {
                val bitmaps = value as PreviewBitmaps?
                bitmaps
            }
            4 -> {
                val renderOptions = value as RenderOptions?
                renderOptions
            }
            14 -> {
                (value as DialogTheme).content()
            }
            15 -> {
                val list = value as List<*>
                Checks.requireNonNull(list, "source is null")
                IterableSource(list, 1)
            }
            16 -> {
                (value as ReceiverContent).details()
            }
            else -> {
                EmptyResult.INSTANCE
            }
        }
    }

    override fun createExtractors(): Array<FlipEffect> =
        when (this.kind) {
            3 -> arrayOf<FlipEffect>(StreamExtractor(BannerViewHolder.DEFAULT, 16))
            else -> arrayOf<FlipEffect>(FallbackExtractor())
        }

    override fun onProvided(provider: ValueProvider?) {}

    // Accepts the "COMM" and "MLLT" frame ids (as char codes); the fourth id is not checked when version is 2.
    override fun evaluate(
        version: Int,
        id0: Int,
        id1: Int,
        id2: Int,
        id3: Int,
    ): Boolean =
        when (this.kind) {
            // Both branches accept the same ids, so the result does not depend on kind.
            0 ->
                if (id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || version == 2)) {
                    true
                } else if (id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || version == 2)) {
                    true
                } else {
                    false
                }
            else ->
                if (id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || version == 2)) {
                    true
                } else if (id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || version == 2)) {
                    true
                } else {
                    false
                }
        }

    override fun onProductDetailsResponse(
        billingResult: BillingResult,
        skuDetailsList: List<ProductDetails>,
    ) {
        // Kind 5 reads one-time purchase offers. All other kinds read the first pricing phase of
        // the first subscription offer.
        if (this.kind == 5) {
            // A response code of 0 is the billing library's OK code. Any other code leaves the
            // stored prices untouched.
            if (billingResult.responseCode == 0) {
                for (details in skuDetailsList) {
                    val productId: String = details.productId
                    val formattedPrice: String = details.oneTimePurchaseOfferDetails?.formattedPrice ?: ""
                    val priceAmountMicros: Long = details.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0L
                    // Products without a formatted price keep their previously stored values.
                    if (formattedPrice.length != 0) {
                        if (productId == "widget.forever") {
                            // Micros are divided by 1,000,000 with integer division, so fractions
                            // are dropped: 4,990,000 micros becomes 4.
                            PaywallUtils.foreverPrice = priceAmountMicros / 1000000
                            PaywallUtils.foreverFormattedPrice = formattedPrice
                        } else {
                            PaywallUtils.productPrices.put(productId, priceAmountMicros / 1000000)
                            PaywallUtils.productFormattedPrices.put(productId, formattedPrice)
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
                // A product with no subscription offer gets 0 and empty strings, which the check
                // below skips.
                val priceAmountMicros: Long =
                    details.subscriptionOfferDetails?.getOrNull(0)?.pricingPhases?.pricingPhaseList?.first()?.priceAmountMicros ?: 0L
                val priceCurrencyCode: String =
                    details.subscriptionOfferDetails?.getOrNull(0)?.pricingPhases?.pricingPhaseList?.first()?.priceCurrencyCode ?: ""
                val formattedPrice: String =
                    details.subscriptionOfferDetails?.getOrNull(0)?.pricingPhases?.pricingPhaseList?.first()?.formattedPrice ?: ""
                if (formattedPrice.length != 0 && priceAmountMicros > 0L) {
                    if (productId == "widget.month") {
                        PaywallUtils.monthPrice = priceAmountMicros / 1000000
                        PaywallUtils.monthFormattedPrice = formattedPrice
                        PaywallUtils.monthChanged = true
                    } else if (productId == "widget.year") {
                        PaywallUtils.yearPrice = priceAmountMicros / 1000000
                        PaywallUtils.yearFormattedPrice = formattedPrice
                        PaywallUtils.yearChanged = true
                    }
                    // Holds the currency code of the last product in this response that had a
                    // price.
                    PaywallUtils.accountKey = priceCurrencyCode
                }
                MessageHandler.log()
            }
            MessageHandler.log()
            // The discount is computed only once both flags are set. Nothing here clears them, so
            // they carry over between responses.
            if (PaywallUtils.monthChanged && PaywallUtils.yearChanged) {
                // Compares the yearly price with twelve monthly payments. With month 5 and year 48
                // this gives 1 - 48/60 = 0.2, stored as "20%OFF".
                PaywallUtils.offPercent = Math.round(
                    (1 - PaywallUtils.yearPrice.toDouble() / (PaywallUtils.monthPrice * 12)) * 100,
                ).toString() + "%OFF"
                MessageHandler.log()
                if (PaywallUtils.accountKey.length != 0) {
                    // Integer division gives the monthly equivalent of the yearly price: 48
                    // becomes 4.
                    val monthlyPrice: Long = PaywallUtils.yearPrice / 12
                    val currencyCode: String = PaywallUtils.accountKey
                    MessageHandler.log()
                    val currencyInstance: NumberFormat = NumberFormat.getCurrencyInstance(MyApp.locale)
                    // The amount is already in whole units, so no fraction digits are shown.
                    currencyInstance.maximumFractionDigits = 0
                    // Currency.getInstance throws IllegalArgumentException for a code it does not
                    // recognise.
                    currencyInstance.currency = Currency.getInstance(currencyCode)
                    val format: String = currencyInstance.format(monthlyPrice)
                    val upperCase: String = currencyCode.uppercase(Locale.ROOT)
                    // Codes outside this list map to AUTO, whose symbol list below is a single
                    // empty string.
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
                    // The symbol lists and prefixes are chosen by ordinal, so they depend on the
                    // declaration order of AppOpenAdManager. Reordering its constants would
                    // mismatch them, and an unlisted ordinal throws.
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
                        // Each symbol is tested against the original format, so a later match
                        // overwrites an earlier one. For "CA$4", "$" matches neither end, then
                        // "CA$" matches the start and leaves "4".
                        if (StringUtils2.startsWith(format, symbol, false)) {
                            amountText = StringUtils.trim(StringUtils.dropFirst(symbol.length, format)).toString()
                            // A symbol that matched at the start is not also tested at the end.
                            continue
                        }
                        if (StringUtils2.endsWith(format, symbol, false)) {
                            amountText = StringUtils.trim(StringUtils.dropLast(symbol.length, format)).toString()
                        }
                    }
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
                    // Every currency in a symbol group is shown with one shared prefix, so "CA$4"
                    // is shown as "$4".
                    val priceText = prefix + amountText
                    PaywallUtils.offPrice =
                        if (StringUtils2.endsWith(priceText, ".00", false)) {
                            StringUtils.removeSuffix(priceText, ".00")
                        } else {
                            priceText
                        }
                    val pairs =
                        listOf<Pair<String, Any>>(
                            Pair("monthPrice", PaywallUtils.monthPrice),
                            Pair("monthFormattedPrice", PaywallUtils.monthFormattedPrice),
                            Pair("monthChanged", PaywallUtils.monthChanged),
                            Pair("yearPrice", PaywallUtils.yearPrice),
                            Pair("yearFormattedPrice", PaywallUtils.yearFormattedPrice),
                            Pair("yearChanged", PaywallUtils.yearChanged),
                            Pair("foreverPrice", PaywallUtils.foreverPrice),
                            Pair("foreverFormattedPrice", PaywallUtils.foreverFormattedPrice),
                            Pair("offPercent", PaywallUtils.offPercent),
                            Pair("offPrice", PaywallUtils.offPrice),
                            Pair("currencyCode", PaywallUtils.accountKey),
                        )
                    val results = ArrayList<Unit>(pairs.size)
                    for (pair in pairs) {
                        pair.toString()
                        MessageHandler.log()
                        results.add(Unit)
                    }
                }
            }
        } else {
            MessageHandler.log()
        }
    }

    /**
     * Kinds 11 and 13 log their own successes. Every other kind logs a cache write.
     */
    override fun run() {
        when (this.kind) {
            11 -> {
                WidgetUtils.logHeadlessDebug("Impression store write success")
                return
            }
            13 -> {
                WidgetUtils.logHeadlessDebug("Rate limiter client write success")
                return
            }
            else -> {
                WidgetUtils.logHeadlessDebug("Wrote to cache")
            }
        }
    }

    /**
     * `true xor flag` is the negation of flag, so kind 20 and unmatched kinds pass only false
     * values.
     */
    override fun test(value: Any?): Boolean =
        when (this.kind) {
            20 -> {
                val flag = value as Boolean
                true xor flag
            }
            21 -> {
                val entry = (value as JsonEntry)
                // Both the entry key and the nested value key must be non-empty.
                !TextUtils.isEmpty(entry.key) && !TextUtils.isEmpty(entry.value.key)
            }
            else -> {
                val flag = value as Boolean
                true xor flag
            }
        }
}
