/*
 * Static helpers, used through the companion, that read JsonWrapper values with false, zero,
 * empty-string or empty-collection fallbacks, convert unsigned ints and longs to doubles, check a
 * FLAC frame header against the stream metadata, and convert between HSV and packed opaque ARGB
 * colours. The helpers share no state except defaultFunctions, which caches its ApiService in the
 * FunctionsRegistry taken from AppContainer. Subclasses supply the abstract Class and Field
 * lookups.
 */
package app.widget.util2

import androidx.media3.common.util.ParsableByteArray as BitReader
import androidx.media3.extractor.FlacFrameReader.SampleNumberHolder as LongRef
import math.MathUtils
import app.strings.JsonAccessor
import app.strings.JsonWrapper
import app.ui.AppContainer
import com.google.android.gms.common.internal.Preconditions
import com.sytenia.entity.RecordIconEntity
import functions.internal.ApiService
import functions.internal.FunctionsRegistry
import androidx.media3.common.util.Util as SdkVersion
import androidx.media3.extractor.FlacStreamMetadata as PreviewBitmaps
import color.ColorMath
import java.io.ByteArrayInputStream
import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method

abstract class ResponseUtils {

    abstract fun getAccessor(raw: Class<*>, field: Field): Method

    abstract fun getConstructor(raw: Class<*>): Constructor<*>

    abstract fun getComponentNames(raw: Class<*>): Array<String>

    abstract fun isSupported(raw: Class<*>): Boolean

    companion object {

        @JvmStatic
        fun toUtf8Stream(value: String): ByteArrayInputStream = value.byteInputStream()

        /**
         * Does no parsing: it returns the same UTF-8 byte stream as toUtf8Stream.
         */
        @JvmStatic
        fun parseJson(value: String): ByteArrayInputStream = toUtf8Stream(value)

        @JvmStatic
        fun asString(value: JsonWrapper): String = value.toStringOrEmpty()

        @JvmStatic
        fun asInt(value: JsonWrapper): Int = value.toIntOrZero()

        @JvmStatic
        fun Map<*, *>.toJsonStream(): ByteArrayInputStream = org.json.JSONObject(this).toString().byteInputStream()

        @JvmStatic
        fun Map<*, *>.fromMap(): JsonWrapper = JsonWrapper(this.toJsonStream())

        @JvmStatic
        fun Any.asMapOrNull(): Map<*, *>? = this as? Map<*, *>

        /**
         * The callback runs whenever b is non-null; a is passed through unchecked and may still be
         * null.
         */
        @JvmStatic
        inline fun ifBothNotNull(a: Int?, b: Map<*, *>?, bothNotNull: (Int?, Map<*, *>) -> Unit) {
            if (b != null) {
                bothNotNull(a, b)
            }
        }

        /**
         * Splits the value into its low 11 bits and its high 53 bits, and ushr keeps the high part
         * non-negative, so -1L gives 2047 + (2^53 - 1) * 2048, near 2^64, rather than -1.0.
         */
        @JvmStatic
        fun unsignedLongToDouble(value: Long): Double = (value and 0x7FFL).toDouble() + (value ushr 11).toDouble() * 2048.0

        /**
         * Reads from the reader's current position and returns false at the first field that
         * disagrees with format, leaving the reader advanced past what was read.
         * position.sampleNumber is written before the block-size, sample-rate and CRC checks, so
         * it may be set even when the result is false.
         */
        @JvmStatic
        fun isValidFrameHeader(input: BitReader, format: PreviewBitmaps, pendingByteCount: Int, position: LongRef): Boolean {
            val frameStartPosition = input.position
            val frameHeader = input.readUnsignedInt()
            // The top 16 of the four header bytes must equal pendingByteCount, and their lowest
            // bit then picks how the coded number below is scaled.
            val sync = (frameHeader ushr 16).also {
                if (it != pendingByteCount.toLong()) {
                    return false
                }
            }
            // 'boolean' (1 bit) variant, 0 = fixed, 1 = variable
            val variable = (sync and 0x1L) == 0x1L
            // Remaining bits, high to low: block-size code (4), sample-rate code (4), channel code
            // (4), a 3-bit field that must be 0 or equal format.bitsPerSampleLookupKey, and a
            // reserved bit that must be 0.
            val blockSizeCode = (frameHeader shr 12 and 0xfL).toInt()
            val sampleRateCode = (frameHeader shr 8 and 0xfL).toInt()
            val channels = (frameHeader shr 4 and 0xfL).toInt()
            val stereoMode = (frameHeader shr 1 and 0x7L).toInt()
            val hasReservedFrameHeaderBit1 = (frameHeader and 0x1L) == 0x1L
            // Codes 0 to 7 hold channel count minus one, so code 1 matches a 2-channel stream; 8
            // to 10 pass only for 2-channel streams; 11 to 15 always fail.
            val isValidChannels =
                    if (channels <= 7) // (channels value) - 1 = channel count, is also bit pattern for non-stereo
                    {
                        channels == format.channels - 1
                    } else if (channels <= 10) // stereo channel bit pattern, for stereo only
                    {
                        format.channels == 2
                    } else {
                        false
                    }
            // exit early if the frame header reserved bit is 1, or if
            // the channel is incorrect
            if (!isValidChannels || stereoMode != 0 && stereoMode != format.bitsPerSampleLookupKey || hasReservedFrameHeaderBit1) {
                return false
            }
            // 'coded number' (32/64-bit) variant, dependent on previous 'boolean' variant
            // 0 = number of samples in stream, N = frame count * block size
            val optionalValue: Long
            optionalValue =
                    try {
                        input.readUtf8EncodedLong()
                    } catch (e: NumberFormatException) {
                        // coded number overflow
                        return false
                    }
            // In fixed mode the coded value is multiplied by maxBlockSizeSamples, so 3 with 4096
            // gives sample 12288.
            if (!variable) {
                position.sampleNumber = optionalValue * format.maxBlockSizeSamples
            } else {
                position.sampleNumber = optionalValue
            }
            // Must follow the coded number: codes 6 and 7 read extra bytes, and the sample-rate
            // bytes come after them.
            val blockSize = ResponseUtils.sizeForCode(blockSizeCode, input)
            if (blockSize == -1 || blockSize > format.maxBlockSizeSamples) {
                return false
            }
            val sampleRate = format.sampleRate
            // Code 0 skips the check; 1 to 11 must equal format.sampleRateLookupKey; 12 reads kHz,
            // so byte 44 means 44000; 13 reads Hz and 14 tens of Hz, so 4410 means 44100; 15
            // fails.
            if (sampleRateCode != 0) {
                if (sampleRateCode <= 11) {
                    if (sampleRateCode != format.sampleRateLookupKey) {
                        return false
                    }
                } else if (sampleRateCode == 12) {
                    if (input.readUnsignedByte() * 1000 != sampleRate) {
                        return false
                    }
                } else if (sampleRateCode <= 14) {
                    val readSampleRate = input.readUnsignedShort()
                    if ((if (sampleRateCode == 14) readSampleRate * 10 else readSampleRate) != sampleRate) {
                        return false
                    }
                } else {
                    return false
                }
            }
            val crc = input.readUnsignedByte()
            var expectedCrc = 0
            val bytes = input.data
            // The CRC-8 starts at 0 and covers every byte from frameStartPosition up to, but not
            // including, the CRC byte just read.
            expectedCrc = SdkVersion.crc8(bytes, frameStartPosition, input.position - 1, expectedCrc)
            return crc == expectedCrc
        }

        @JvmStatic
        fun sizeForCode(bsCode: Int, `in`: BitReader): Int {
            // Codes 2 to 5 double from 576 (5 gives 4608), 8 to 15 double from 256 (15 gives
            // 32768), 6 and 7 read a byte or short plus one, and anything else gives -1.
            return when (bsCode) {
                1 -> 192
                2, 3, 4, 5 -> 576.shl(bsCode - 2)
                6 -> `in`.readUnsignedByte() + 1
                7 -> `in`.readUnsignedShort() + 1
                8, 9, 10, 11, 12, 13, 14, 15 -> 256.shl(bsCode - 8)
                else -> -1
            }
        }

        @JvmStatic
        fun JsonWrapper.toBooleanOrFalse(): Boolean = this.asBoolean() ?: false

        /**
         * A null result becomes 0; a non-null result that is not an Int makes the cast throw
         * ClassCastException.
         */
        @JvmStatic
        fun JsonWrapper.toIntOrZero(): Int = (this.resolve(JsonAccessor(9), JsonAccessor(10)) as Int?) ?: 0

        @JvmStatic
        fun JsonWrapper.toDoubleOrZero(): Double = this.asDouble() ?: 0.0

        @JvmStatic
        fun JsonWrapper.toStringOrEmpty(): String = this.asString() ?: ""

        @JvmStatic
        fun JsonWrapper.toFloatOrZero(): Float = this.asFloat() ?: 0f

        @JvmStatic
        fun JsonWrapper.toIconEntities(): MutableList<RecordIconEntity> {
            val byIndex = LinkedHashMap<Int, Any?>()
            // Keys are parsed with String.toInt, so a non-numeric key throws and keys such as 1
            // and 01 collapse to one entry keeping the later value; sorting by Int puts 10 after
            // 2, and every value must be a JsonWrapper or the cast throws.
            this["contents"].toMapOrEmpty().map { (k, v) -> byIndex[k.toInt()] = v }
            // entries ordered by their numeric key
            return byIndex.toSortedMap().map { (_, v) -> RecordIconEntity(v as JsonWrapper) }.toMutableList()
        }

        @JvmStatic
        fun JsonWrapper.toListOrEmpty(): List<*> = this.asList() ?: emptyList<Any>()

        @JvmStatic
        fun JsonWrapper.toMapOrEmpty(): Map<String, *> = this.asMap() ?: emptyMap<String, Any>()

        @JvmStatic
        val defaultFunctions: ApiService
            get() {
                // Every read repeats these lookups, and checkNotNull throws NullPointerException
                // with the given message if the app or its registry is missing.
                val app = AppContainer.getInstance()
                Preconditions.checkNotNull(app, "You must call FirebaseApp.initializeApp first.")
                Preconditions.checkNotNull("us-central1")
                val registry = app.get(FunctionsRegistry::class.java)
                Preconditions.checkNotNull(registry, "Functions component does not exist.")
                // Locking on the registry lets concurrent first calls create only one instance,
                // since its HashMap has no locking of its own.
                val functions = synchronized(registry) {
                    var instance = registry.instances["us-central1"]
                    if (instance == null) {
                        instance = registry.factory.create()
                        registry.instances["us-central1"] = instance
                    }
                    instance
                }
                return functions
            }

    /**
     * Clears the sign bit and adds it back as 2^30 * 2, so -1 gives 2147483647 + 2147483648 =
     * 4294967295.0.
     */
    @JvmStatic
    fun unsignedIntToDouble(value: Int): Double = (value and Int.MAX_VALUE).toDouble() + (value ushr 31 shl 30).toDouble() * 2

        @JvmStatic
        fun hsvToRgb(h: Float, s: Float, v: Float): Int {
            // Zero or negative saturation gives grey with every channel equal to v; otherwise h is
            // split into six sectors, and frac is the position within one.
            if (s <= 0f) return packArgb(v, v, v)
            val scaled = h * 6f
            val i = scaled.toInt()
            val frac = scaled - i
            val p = v * (1f - s)
            val q = v * (1f - frac * s)
            val t = v * (1f - (1f - frac) * s)
            // For h = 0.5, s = 1, v = 1: i = 3, frac = 0, p = 0, q = 1, giving (0, 1, 1); h = 1
            // gives i = 6, whose else branch matches h = 0.
            return when (i) {
                0 -> packArgb(v, t, p)
                1 -> packArgb(q, v, p)
                2 -> packArgb(p, v, t)
                3 -> packArgb(p, q, v)
                4 -> packArgb(t, p, v)
                5 -> packArgb(v, p, q)
                else -> packArgb(v, t, p)
            }
        }

        @JvmStatic
        fun computeHue(r: Float, g: Float, b: Float, maxC: Float, minC: Float): Float {
            val delta = maxC - minC
            if (delta == 0f) return 0f
            // r is tested before g, so a red-green tie uses the red formula; r = 1, g = 0, b = 0.5
            // gives hr = -0.5, wrapped to 5.5, then about 0.917.
            var h = when (maxC) {
                r -> {
                    var hr = (g - b) / delta
                    if (hr < 0f) hr += 6f
                    hr
                }
                g -> (b - r) / delta + 2f
                else -> (r - g) / delta + 4f
            }
            h /= 6f

            return MathUtils.clamp(h, 0f, 1f)
        }

        @JvmStatic
        fun packArgb(r: Float, g: Float, b: Float): Int {
            // Alpha is always 0xFF, and each channel is masked to 8 bits before shifting so it
            // cannot spill into a neighbouring byte.
            val A = 0xFF shl 24
            val rr = (ColorMath.toChannel(r) and 0xFF) shl 16
            val gg = (ColorMath.toChannel(g) and 0xFF) shl 8
            val bb = (ColorMath.toChannel(b) and 0xFF)
            return A or rr or gg or bb
        }
    }

}
