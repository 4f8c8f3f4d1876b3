// Moved from src/main/java/billing/PurchaseCallbacks.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package billing

// first commit lines 16-19
import db.support.RenderOptions
import extractor.FlipEffect
import extractor.LayoutMetrics2
import parsers.FallbackExtractor

// first commit lines 24-28
import app.json.JsonEntry
import app.receiver.DialogTheme
import app.receiver.FetchResponse
import app.receiver.ReceiverContent
import app.ui.WidgetUtils

// first commit lines 30-43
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

// first commit lines 50-167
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


// first commit lines 349-388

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
