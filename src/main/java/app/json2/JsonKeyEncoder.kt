/*
 * The two-argument constructor selects mode 1 and captures the serializers module of the writer's
 * format. The constructor that takes a descriptor selects mode 0. Every value written by an
 * override ends up in writer.putElement under the same key. Calls that the chosen mode does not
 * handle, such as strings in mode 1 or integers in mode 0, go to AbstractEncoder's default
 * handling.
 */
package app.json2

import kotlinx.serialization.encoding.AbstractEncoder as UiEncoderUtils
import kotlinx.serialization.json.JsonUnquotedLiteral
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.modules.SerializersModule as EncodingModule

// Puts single values for [key] into [writer]: mode 1 prints integers as unsigned
// literals, mode 0 tags string values with the descriptor kept in [payloadView].
class JsonKeyEncoder private constructor(
    val mode: Int,
    val writer: LayoutMetrics2,
    val key: String,
    val payloadView: Any
) : UiEncoderUtils() {

    constructor(writer: LayoutMetrics2, key: String) : this(1, writer, key, writer.format.serializersModule)

    constructor(
        writer: LayoutMetrics2,
        key: String,
        descriptor: SerialDescriptor
    ) : this(0, writer, key, descriptor)

    override fun encodeInt(v: Int) {
        if (this.mode != 0) {
            // Reads the bits as unsigned, so -1 is written as the unquoted literal 4294967295.
            putPrimitive(v.toUInt().toString())
            return
        }

        super.encodeInt(v)
    }

    override fun encodeString(v: String) {
        if (this.mode != 0) {
            super.encodeString(v)
            return
        }

        val descriptor = this.payloadView as SerialDescriptor

        val cleaned = v
        // JsonLiteral is internal to the library; it alone keeps the descriptor as the tag.
        @Suppress("INVISIBLE_REFERENCE")
        val quoted = kotlinx.serialization.json.JsonLiteral(cleaned, isString = false, coerceToInlineType = descriptor)
        this.writer.putElement(this.key, quoted)
    }

    /**
     * Both modes return the module of the writer's format. Mode 1 read it once at construction,
     * and mode 0 reads it on each access.
     */
    override val serializersModule: EncodingModule get() {
        if (this.mode != 0) return this.payloadView as EncodingModule
        return this.writer.format.serializersModule
    }

    /**
     * Stores rawValue verbatim as an unquoted JSON literal under key. The callers here pass only
     * unsigned decimal strings.
     */
    fun putPrimitive(rawValue: String) {
        val isUnquotedICase = false
        val cleaned = rawValue
        val quoted = JsonUnquotedLiteral(cleaned)
        this.writer.putElement(this.key, quoted)
    }

    override fun encodeByte(value: Byte) {
        if (this.mode != 0) {
            // Byte -1 becomes 255 and Short -1 becomes 65535, as with the int case.
            putPrimitive((value.toUByte()).toString())
            return
        }

        super.encodeByte(value)
    }

    override fun encodeShort(value: Short) {
        if (this.mode != 0) {
            putPrimitive((value.toUShort()).toString())
            return
        }

        super.encodeShort(value)
    }

    override fun encodeLong(value: Long) {
        if (this.mode != 0) {
            putPrimitive((value.toULong()).toString())
            return
        }

        super.encodeLong(value)
    }
}
