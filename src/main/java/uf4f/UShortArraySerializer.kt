/*
 * Serializes a UShortArray as a sequence of Short elements. Each unsigned value is reinterpreted
 * through asShortArray when written. When read, each Short is turned back with toUShort and
 * appended to a UShortArrayBuilder. The round trip keeps every bit pattern, so 65535 is written as
 * -1 and read back as 65535.
 */
package uf4f

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder

public object UShortArraySerializer : PrimitiveArraySerializer<UShort, UShortArray, UShortArrayBuilder>(
    UShort.serializer()
) {
    override fun empty(): UShortArray = UShortArray(emptyArray())

    override fun collectionSize(o: UShortArray): Int = sizeOfArray(o.asShortArray())

    override fun toBuilder(o: UShortArray): UShortArrayBuilder = makeBuilder(o.asShortArray())

    override fun serialize(encoder: CompositeEncoder, value: UShortArray, size: Int) {
        writeContent(encoder, value.asShortArray(), size)
    }

    private fun writeContent(encoder: CompositeEncoder, content: ShortArray, size: Int) {
        for (i in 0 until size) {
            // Only the first size elements are written, using the element descriptor inline at
            // each index.
            encoder.encodeInlineElement(descriptor, i).encodeShort(content[i])
        }
    }

    override fun readElementInto(decoder: CompositeDecoder, index: Int, builder: UShortArrayBuilder, checkIndex: Boolean) {
        builder.append(decoder.decodeInlineElement(descriptor, index).decodeShort().toUShort())
    }
    /**
     * Wraps the given ShortArray as unsigned. empty() calls this with a zero-length array.
     */
    private fun UShortArray(
        array: ShortArray
    ): UShortArray = array.asUShortArray()
    private fun emptyArray(): ShortArray {
        return ShortArray(0)
    }
    
    @OptIn(ExperimentalUnsignedTypes::class)
    private fun sizeOfArray(storage: ShortArray): Int {
        return storage.size
    }
    
    private fun makeBuilder(storage: ShortArray): UShortArrayBuilder {
        return UShortArrayBuilder(storage.asUShortArray())
    }
}
