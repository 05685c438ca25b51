/*
 * Serializes Unit by delegating the descriptor, reading and writing to one ObjectSerializer built
 * for "kotlin.Unit".
 */
package uf4f

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

public object UnitSerializer : KSerializer<Unit> {
    private val unitSerializer = ObjectSerializer("kotlin.Unit", Unit)

    override val descriptor: SerialDescriptor
        get() = unitSerializer.descriptor

    override fun deserialize(decoder: Decoder) {
        // Whatever the delegate decodes is discarded, since Unit is returned either way.
        readUnit(decoder)
        return Unit
    }

    
    private fun readUnit(decoder: Decoder) {
        unitSerializer.deserialize(decoder)
    }

    override fun serialize(encoder: Encoder, value: Unit) {
        unitSerializer.serialize(encoder, value)
    }
}
