/*
 * Encodes a UShort as its signed Short bit pattern under an inline descriptor named
 * "kotlin.UShort". For example, 40000 is written as -25536, and toUShort turns -25536 back into
 * 40000.
 */
package uf4f

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.InlinePrimitiveDescriptor

@OptIn(InternalSerializationApi::class)
public object UShortSerializer : KSerializer<UShort> {
    override val descriptor: SerialDescriptor = InlinePrimitiveDescriptor("kotlin.UShort", Short.serializer())

    override fun deserialize(decoder: Decoder): UShort = readShort(decoder).toUShort()

    private fun readShort(decoder: Decoder): Short {
        // The same descriptor is used for decodeInline and encodeInline, so both directions match.
        return decoder.decodeInline(descriptor).decodeShort()
    }

    override fun serialize(encoder: Encoder, value: UShort) {
        writeShort(encoder, value.toShort())
    }

    
    private fun writeShort(encoder: Encoder, s: Short) {
        encoder.encodeInline(descriptor).encodeShort(s)
    }
}
