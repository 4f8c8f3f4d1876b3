/*
 * Writes a Date as its epoch-millisecond long and rebuilds it from that long, so a round trip
 * keeps millisecond precision.
 */
package com.sytenia.entity

import java.util.Date
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import oe.e0_2

object DateSerializer : KSerializer<Date> {
    override val descriptor: SerialDescriptor = e0_2("java.util.Date", null, 0)

    override fun serialize(encoder: Encoder, value: Date) {
        encoder.encodeLong(value.time)
    }

    /**
     * Any long decodes, including negative values for times before 1970.
     */
    override fun deserialize(decoder: Decoder): Date {
        return Date(decoder.decodeLong())
    }
}
