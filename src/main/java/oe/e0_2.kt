package oe

import kotlinx.serialization.SealedSerializationApi
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor

/**
 * The descriptor of a serializer named [serialName]; [generatedSerializer] and [elementsCount] are
 * what a generated descriptor takes (DateSerializer passes none and 0: a class with no elements).
 */
@OptIn(SealedSerializationApi::class)
class e0_2(serialName: String, generatedSerializer: Any?, elementsCount: Int) :
    SerialDescriptor by buildClassSerialDescriptor(serialName)
