package serial.encoding

import kotlinx.serialization.descriptors.SerialDescriptor as ShowEmptyResultCoroutine
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Encoder

/**
 * Only shouldEncodeElementDefault has a body. It returns true, so properties equal to their
 * defaults are encoded unless an implementation overrides it. encodeNullableSerializableElement
 * accepts a null value, while encodeSerializableElement takes a non-null Any. encodeIntElement
 * takes its arguments as value, index, descriptor, the reverse of the other element methods. The
 * byte, char, double, short and inline element methods take a ShowEmptyResultCoroutine as
 * descriptor rather than a SerialDescriptor. encodeInlineElement returns an Encoder for the
 * element instead of writing a value itself.
 */
public interface StructuredEncoder {

    /**
     * Determines whether composite encoder should call [encodeXxxElement]
     * for properties that are equal to their default values.
     */
    public fun shouldEncodeElementDefault(descriptor: SerialDescriptor): Boolean = true

    /**
     * Called when the encoding of the structure described by [descriptor] is finished.
     */
    public fun endStructure(descriptor: SerialDescriptor)

    /**
     * Encodes an element that may be `null` using its [serializer].
     */
    public fun encodeNullableSerializableElement(
       descriptor: SerialDescriptor,
       index: Int,
       serializer: KSerializer<*>,
       value: Any?
     )

    /**
    * Encodes a boolean value.
    */
    public fun encodeBooleanElement(
      descriptor: SerialDescriptor,
      index: Int,
      value: Boolean
    )
    /**
     * Encodes a primitive byte value.
     */
    public fun encodeByteElement(
      descriptor: ShowEmptyResultCoroutine,
      index: Int,
      value: Byte
    )
    /**
     * Encodes a primitive char value.
     */
    public fun encodeCharElement(
      descriptor: ShowEmptyResultCoroutine,
      index: Int,
      value: Char
    )
    /**
     * Encodes a primitive double value.
     */
    public fun encodeDoubleElement(
      descriptor: ShowEmptyResultCoroutine,
      index: Int,
      value: Double
    )
    /**
     * Encodes a primitive float value.
     */
    public fun encodeFloatElement(
      descriptor: SerialDescriptor,
      index: Int,
      value: Float
    )
     /**
     * Encodes an int value.
     */
    public fun encodeIntElement(
      value: Int,
      index: Int,
      descriptor: SerialDescriptor
    )

    /**
     * Encodes a primitive long value.
     */
    public fun encodeLongElement(
      descriptor: SerialDescriptor,
      index: Int,
      value: Long
    )

    /**
     * Encodes an element with inline class serialization.
     */
    public fun encodeInlineElement(
        descriptor: ShowEmptyResultCoroutine,
        index: Int
    ): Encoder

    /**
     * Encodes an element using its [serializer].
     */
    public fun encodeSerializableElement(
        descriptor: SerialDescriptor,
        index: Int,
        serializer: KSerializer<*>,
        value: Any
    )
    /**
     * Encodes a string.
     */
    public fun encodeStringElement(
      descriptor: SerialDescriptor,
      index: Int,
      value: String
    )

    /**
     * Encodes a primitive short value.
     */
    public fun encodeShortElement(
      descriptor: ShowEmptyResultCoroutine,
      index: Int,
      value: Short
    )
}
