// Moved from src/main/java/app/json/MultiCallback.kt: the kinds and members of that class whose code copies outside
// libraries' internals. No code of this app constructs them, and they need those libraries'
// internals to compile, so they are not built. Each block keeps its first-commit lines.
package app.json

// first commit lines 3-21
import enums.FilterOperatorUtils

import mediautil.Log2
import mediautil.TimeOffsetAdjuster

import captions.AnnotationSpan
import captions.Caption
import captions.EmphasisSpan
import captions.SpanBundler
import captions.SpeakerSpan
import captions.UprightSpan

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.util.Log

// first commit lines 24-25
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task

// first commit lines 27-28
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar

// first commit lines 37-88

import components.ItemBinding

import functions.ValueConsumer
import functions.ValueMapper

import component.InstanceFactory

import convert.Converter

import stream.EventSource
import stream.OptionalStream

import callbacks.ResultCallback

import handlers.ValueHandler

import parsing.ParserFactory
import parsing.StreamParser

import parsers.FrameParser
import parsers.HeaderFrameParser
import parsers.PackParser
import parsers.SyncFrameParser
import parsers.TransportStreamParser

import progress.FrameCondition

import messages.CacheableMessage

import emitters.EmptyResult

import media.ParserDefaults
import media.TimedEntry

import format.LabeledValue

import immutable.ArraySeq
import immutable.SeqDefaults

import streams.ReaderFactory

import executors.SharedExecutor

import observe.EventObserver

import crash.QueuedReport

import reporting.ReportLogger

import java.io.ByteArrayOutputStream
import java.util.Objects

// first commit lines 94-105
class MultiCallback(val kind: Int) : ValueConsumer,
    ValueMapper,
    InstanceFactory,
    Converter,
    EventSource,
    ResultCallback,
    Continuation<Any?, Any?>,
    ValueHandler,
    FormErrorListener,
    ParserFactory,
    FrameCondition,
    InsetsListener {

// first commit lines 115-454
    /**
     * e must be a Throwable. Kind 0 logs a cache read error; every other kind logs an impressions
     * store failure.
     */
    override fun accept(e: Any?) {
        val throwable = e as Throwable
        if (kind == 0) {
            WidgetUtils.logHeadlessWarning("Cache read error: ${throwable.message}")
        } else {
            WidgetUtils.logHeadlessWarning("Impressions store read fail: ${throwable.message}")
        }
    }

    override fun apply(input: Any?): Any? {
        return when (kind) {
            1 -> {
                val message = input as CacheableMessage
                // Only message types with ordinals 0 to 3 are passed on; any other type maps to
                // the empty result, which filters it out.
                val kind = FilterOperatorUtils.ordinalOf(message.content().messageType())
                if (kind in 0..3) {
                    val styled = OptionalStream.of(message)
                    styled
                } else {
                    WidgetUtils.logHeadlessDebug("Filtering non-displayable message")
                    EmptyResult.instance
                }
            }

            7 -> {
                val result = input as Bundle
                // Rebuilds a Caption from a Bundle written with the same keys as kind 8.
                var text: CharSequence? = result.getCharSequence(Caption.KEY_TEXT)
                if (text != null) {
                    // Spans are restored only when both the text and the span list are present;
                    // otherwise the text is kept as stored.
                    val segments = result.getParcelableArrayList<Bundle>(Caption.KEY_SPANS)
                    if (segments != null) {
                        val toRet = SpannableString.valueOf(text)
                        text = toRet
                        for (segment in segments) {
                            val spanStart = segment.getInt(SpanBundler.KEY_START)
                            val spanEnd = segment.getInt(SpanBundler.KEY_END)
                            val spanFlags =
                                segment.getInt(
                                    SpanBundler.KEY_FLAGS
                                )
                            val spanType =
                                segment.getInt(
                                    SpanBundler.KEY_TYPE, -1
                                )
                            val spanProperties =
                                segment.getBundle(SpanBundler.KEY_PROPERTIES)
                            when (spanType) {
                                1 -> toRet.setSpan(
                                    AnnotationSpan(
                                        Objects.requireNonNull<String?>(
                                            spanProperties.getString(
                                                AnnotationSpan.KEY_TEXT
                                            )
                                        ),
                                        spanProperties.getInt(
                                            AnnotationSpan.KEY_POSITION
                                        ),
                                    ),
                                    spanStart,
                                    spanEnd,
                                    spanFlags
                                )

                                2 -> toRet.setSpan(
                                    EmphasisSpan(
                                        spanProperties.getInt(
                                            EmphasisSpan.KEY_MARK_SHAPE
                                        ),
                                        spanProperties.getInt(
                                            EmphasisSpan.KEY_MARK_FILL
                                        ),
                                        spanProperties.getInt(
                                            EmphasisSpan.KEY_MARK_POSITION
                                        ),
                                    ),
                                    spanStart,
                                    spanEnd,
                                    spanFlags
                                )

                                // Upright spans carry no properties; kind 8 writes them with a
                                // null properties bundle.
                                3 -> toRet.setSpan(UprightSpan(), spanStart, spanEnd, spanFlags)
                                4 -> toRet.setSpan(
                                    SpeakerSpan(
                                        Objects.requireNonNull<String?>(
                                            spanProperties.getString(
                                                SpeakerSpan.KEY_NAME
                                            )
                                        )
                                    ),
                                    spanStart,
                                    spanEnd,
                                    spanFlags
                                )
                            }
                        }
                    }
                }

                val textAlignment = result.getSerializable(Caption.KEY_TEXT_ALIGNMENT) as Layout.Alignment?
                val buttonTextAlignment =
                    result.getSerializable(Caption.KEY_SECONDARY_ALIGNMENT) as Layout.Alignment?
                var backgroundImage: Bitmap? = result.getParcelable(Caption.KEY_BITMAP)
                if (backgroundImage == null) {
                    val byteArray = result.getByteArray(Caption.KEY_BITMAP_BYTES)
                    backgroundImage = if (byteArray != null) {
                        BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                    } else {
                        null
                    }
                }

                // -Float.MAX_VALUE and Int.MIN_VALUE act as unset values for each field read
                // below.
                var size = -3.4028235E38f
                var sizeUnit = Int.MIN_VALUE
                // Position and its type are read only as a pair; if either key is missing, both
                // keep their unset values.
                if (result.containsKey(Caption.KEY_LINE_POSITION)
                    && result.containsKey(Caption.KEY_LINE_POSITION_TYPE)
                ) {
                    size = result.getFloat(Caption.KEY_LINE_POSITION)
                    sizeUnit = result.getInt(Caption.KEY_LINE_POSITION_TYPE)
                }
                val margin_bottom =
                    if (result.containsKey(Caption.KEY_LINE_ANCHOR_TYPE)) {
                        result.getInt(Caption.KEY_LINE_ANCHOR_TYPE)
                    } else {
                        Int.MIN_VALUE
                    }

                val padding_top =
                    if (result.containsKey(Caption.KEY_HORIZONTAL_POSITION)) {
                        result.getFloat(
                            Caption.KEY_HORIZONTAL_POSITION
                        )
                    } else {
                        -3.4028235E38f
                    }
                val padding_bottom = if (result.containsKey(Caption.KEY_HORIZONTAL_ANCHOR_TYPE)) {
                    result.getInt(Caption.KEY_HORIZONTAL_ANCHOR_TYPE)
                } else {
                    Int.MIN_VALUE
                }

                var buttonBackgroundPadding_top = -3.4028235E38f
                var buttonBackgroundPadding_bottom = Int.MIN_VALUE
                // Size and its type are likewise read only together.
                if (result.containsKey(Caption.KEY_TEXT_SIZE)
                    && result.containsKey(Caption.KEY_TEXT_SIZE_TYPE)
                ) {
                    buttonBackgroundPadding_top = result.getFloat(Caption.KEY_TEXT_SIZE)
                    buttonBackgroundPadding_bottom =
                        result.getInt(Caption.KEY_TEXT_SIZE_TYPE)
                }

                var buttonBackgroundCornerRadius =
                    -3.4028235E38f
                if (result.containsKey(Caption.KEY_WIDTH)) {
                    buttonBackgroundCornerRadius = result.getFloat(Caption.KEY_WIDTH)
                }

                var strokeWidth = -3.4028235E38f
                if (result.containsKey(Caption.KEY_BITMAP_HEIGHT)) {
                    strokeWidth = result.getFloat(Caption.KEY_BITMAP_HEIGHT)
                }

                // Default used when no color was stored; strokeWidthSet records whether a stored
                // one was found.
                var strokeColor = -16777216
                var strokeWidthSet = false
                if (result.containsKey(Caption.KEY_BACKGROUND_COLOR)) {
                    strokeColor = result.getInt(Caption.KEY_BACKGROUND_COLOR)
                    strokeWidthSet = true
                }

                // The color only counts as set when the flag is on and a color was stored.
                val gravity =
                    result.getBoolean(Caption.KEY_BACKGROUND_COLOR_SET, false) && strokeWidthSet
                var backgroundColor = Int.MIN_VALUE
                if (result.containsKey(Caption.KEY_VERTICAL_TYPE)) {
                    backgroundColor = result.getInt(Caption.KEY_VERTICAL_TYPE)
                }

                // Skew defaults to 0 when absent.
                var backgroundOpacity = 0.0f
                if (result.containsKey(Caption.KEY_SKEW)) {
                    backgroundOpacity = result.getFloat(Caption.KEY_SKEW)
                }

                // The size type is passed before the size value here, the reverse of the read
                // order; the arguments must stay in the order Caption's constructor expects.
                val styles = Caption(
                    text,
                    textAlignment,
                    buttonTextAlignment,
                    backgroundImage,
                    size,
                    sizeUnit,
                    margin_bottom,
                    padding_top,
                    padding_bottom,
                    buttonBackgroundPadding_bottom,
                    buttonBackgroundPadding_top,
                    buttonBackgroundCornerRadius,
                    strokeWidth,
                    gravity,
                    strokeColor,
                    backgroundColor,
                    backgroundOpacity
                )
                styles
            }

            8 -> {
                // Writes a Caption into a Bundle using the keys kind 7 reads back.
                val b = input as Caption
                val bgImageBitmap = b.bitmap

                val operation = Bundle()

                val captionText = b.text
                if (captionText != null) {
                    operation.putCharSequence(Caption.KEY_TEXT, captionText)
                    if (captionText is Spanned) {
                        val spanned = captionText
                        val spanStartKey = SpanBundler.KEY_START
                        val segments = ArrayList<Bundle?>()
                        // Each span class is stored with a type code from 1 to 4, which kind 7
                        // switches on; spans of any other class are not written.
                        for (bgImage in spanned.getSpans(
                            0, spanned.length, AnnotationSpan::class.java
                        )) {
                            val b = Bundle()
                            b.putString(AnnotationSpan.KEY_TEXT, bgImage.text)
                            b.putInt(AnnotationSpan.KEY_POSITION, bgImage.position)
                            segments.add(SpanBundler.bundleSpan(spanned, bgImage, 1, b))
                        }
                        for (bgImage in spanned.getSpans(
                            0, spanned.length, EmphasisSpan::class.java
                        )) {
                            val b = Bundle()
                            b.putInt(EmphasisSpan.KEY_MARK_SHAPE, bgImage.markShape)
                            b.putInt(EmphasisSpan.KEY_MARK_FILL, bgImage.markFill)
                            b.putInt(EmphasisSpan.KEY_MARK_POSITION, bgImage.markPosition)
                            segments.add(SpanBundler.bundleSpan(spanned, bgImage, 2, b))
                        }
                        for (bgImage in spanned.getSpans(
                            0, spanned.length, UprightSpan::class.java
                        )) {
                            segments.add(
                                SpanBundler.bundleSpan(
                                    spanned,
                                    bgImage,
                                    3,
                                    null
                                )
                            )
                        }
                        for (bgImage in spanned.getSpans(
                            0, spanned.length, SpeakerSpan::class.java
                        )) {
                            val b = Bundle()
                            b.putString(SpeakerSpan.KEY_NAME, bgImage.name)
                            segments.add(SpanBundler.bundleSpan(spanned, bgImage, 4, b))
                        }
                        // The span list is written only if at least one span was found, so plain
                        // text round-trips without a spans key.
                        if (!segments.isEmpty()) {
                            operation.putParcelableArrayList(Caption.KEY_SPANS, segments)
                        }
                    }
                }

                operation.putSerializable(Caption.KEY_TEXT_ALIGNMENT, b.textAlignment)
                operation.putSerializable(Caption.KEY_SECONDARY_ALIGNMENT, b.secondaryAlignment)

                // Every numeric field is written whether set or not, so unset values come back
                // unchanged through kind 7.
                operation.putFloat(Caption.KEY_LINE_POSITION, b.linePosition)
                operation.putInt(Caption.KEY_LINE_POSITION_TYPE, b.linePositionType)
                operation.putInt(Caption.KEY_LINE_ANCHOR_TYPE, b.lineAnchorType)

                operation.putFloat(Caption.KEY_HORIZONTAL_POSITION, b.horizontalPosition)
                operation.putInt(Caption.KEY_HORIZONTAL_ANCHOR_TYPE, b.horizontalAnchorType)

                operation.putInt(Caption.KEY_TEXT_SIZE_TYPE, b.textSizeType)
                operation.putFloat(Caption.KEY_TEXT_SIZE, b.textSizeValue)
                operation.putFloat(Caption.KEY_WIDTH, b.widthFraction)
                operation.putFloat(Caption.KEY_BITMAP_HEIGHT, b.bitmapHeightFraction)
                operation.putBoolean(Caption.KEY_BACKGROUND_COLOR_SET, b.backgroundColorSet)
                operation.putInt(Caption.KEY_BACKGROUND_COLOR, b.backgroundColor)
                operation.putInt(Caption.KEY_VERTICAL_TYPE, b.verticalLayoutType)
                operation.putFloat(Caption.KEY_SKEW, b.skewDegrees)

                // The bitmap is stored as PNG bytes instead of the Bitmap object; kind 7 decodes
                // them again.
                if (bgImageBitmap != null) {
                    val bos = ByteArrayOutputStream()
                    Log2.check(
                        bgImageBitmap.compress(
                            Bitmap.CompressFormat.PNG,
                            0 /*ignored for PNG*/,
                            bos
                        )
                    )
                    operation.putByteArray(Caption.KEY_BITMAP_BYTES, bos.toByteArray())
                }
                operation
            }

            9 -> {
                val metadata = (input as TimedEntry).timeUs
                // Long.MIN_VALUE + 1 is mapped to 0; any other time passes through, so 5000 stays
                // 5000.
                if (metadata == -9223372036854775807L) 0L else metadata
            }

            11 -> {
                input as ByteArray // Explicit cast to ByteArray
            }

            else -> {
                // Formats the entry as label and value, so label "fps" with value 30 gives "fps:
                // 30". Any kind not listed above lands here.
                val prefix = (input as LabeledValue).label
                val value = input.value
                "$prefix: $value"
            }
        }
    }


// first commit lines 459-483
    override fun createExtractors(): Array<StreamParser> {
        // Kinds 23 to 26 each give one specific parser. Any other kind gives a transport stream
        // parser with a zero time offset and empty defaults.
        return if (kind == 23) {
            arrayOf<StreamParser>(SyncFrameParser())
        } else if (kind == 24) {
            arrayOf<StreamParser>(FrameParser())
        } else if (kind == 25) {
            arrayOf<StreamParser>(HeaderFrameParser())
        } else if (kind == 26) {
            arrayOf<StreamParser>(PackParser())
        } else {
            val adjuster = TimeOffsetAdjuster(0L)
            val emptySeq = SeqDefaults.EMPTY_SEQ
            val readerFactory = ReaderFactory(ArraySeq.EMPTY, 1)
            val parserDefaults = ParserDefaults.DEFAULT_FACTORY
            arrayOf<StreamParser>(
                TransportStreamParser(
                    1,
                    parserDefaults,
                    adjuster,
                    readerFactory
                )
            )
        }

// first commit lines 486-555
    override fun createComponent(container: ItemBinding?): Any? {
        return when (kind) {
            // Kinds 3 to 5 each return a different registrar executor, and kind 6 returns
            // SharedExecutor.INSTANCE. Every other kind delegates to
            // FirebaseInstallationsRegistrar with the container.
            3 -> ExecutorsRegistrar.a.get()
            4 -> ExecutorsRegistrar.c.get()
            5 -> ExecutorsRegistrar.b.get()
            6 -> {
                val executor = ExecutorsRegistrar.a
                SharedExecutor.INSTANCE
            }
            else -> {
                FirebaseInstallationsRegistrar.a(container)
            }
        }
    }

    override fun evaluate(
        silenceThreshold: Int,
        totalFrames: Int,
        minNilHighlights: Int,
        headThreshold: Int,
        tailThreshold: Int
    ): Boolean {
        // Always false, whatever the thresholds and frame counts.
        return false
    }

    override fun applyInsets(view: View, compat: InsetsCompat): InsetsCompat {
        val initialPadding = WalkthroughCustomizeSnapActivity.initialIndex
        val insets = compat.impl.insetsFor(519)
        // Top padding is always 0; left, right and bottom follow the insets.
        view.setPadding(insets.leftInset, 0, insets.rightInset, insets.bottomInset)
        // Returns the consumed insets rather than compat, so the caller gets no insets left over.
        return InsetsCompat.consumedInsets
    }

    override fun onEvent(observer: EventObserver) {

    }

    override fun then(you: Task<Any?>): Any? {
        val z: Boolean
        // result is read only on success, because reading a failed task's result throws.
        if (you.isSuccessful) {
            val result = you.result as QueuedReport
            val logger = ReportLogger.instance
            logger.debug("Crashlytics report successfully enqueued to DataTransport: " + result.reportId)
            val reportFile = result.reportFile
            // Delete failure only logs a warning; the report counts as enqueued and true is still
            // returned.
            val deletedReportFile = reportFile.delete()
            z = true
            if (deletedReportFile) {
                logger.debug("Deleted report file: " + reportFile.path)
            } else {
                logger.warn(null, "Crashlytics could not delete report file: " + reportFile.path)
            }
        } else {
            Log.w(
                "FirebaseCrashlytics",
                "Crashlytics report could not be enqueued to DataTransport",
                you.exception
            )
            // false is returned only when the enqueue task itself failed.
            z = false
        }
        return z
    }
