/*
 * Xorwow generator. Each nextInt shifts the five-word xorshift state along by one word and adds a
 * Weyl counter to the output.
 */
package app.random

import java.io.Serializable

class XorWowRandom(
    private var x: Int,
    private var y: Int,
    private var z: Int,
    private var w: Int,
    private var v: Int,
    private var addend: Int
) : RandomBase(), Serializable {

    private companion object Holder

    init {
        // The two-int constructor sets v to seed1.inv() and x to seed1, so at least one of them is
        // nonzero for any seed.
        require((x or y or z or w or v) != 0) { "Initial state must have at least one non-zero element." }

        // Discard the first 64 values.
        for (i in 0..63) nextInt()
    }

    /**
     * Creates a XorWowRandom generator initialized with the given [seed1] and [seed2].
     */
    constructor(seed1: Int, seed2: Int) : this(seed1, seed2, 0, 0, seed1.inv(), (seed1 shl 10) xor (seed2 ushr 4))

    override fun nextBits(bitCount: Int): Int = takeUpperBits(nextInt(), bitCount)

    override fun nextInt(): Int {
        var t = x
        t = t xor (t ushr 2)
        x = y
        y = z
        z = w
        val v0 = v
        w = v0
        v = (t xor (t shl 1)) xor v0 xor (v0 shl 4)
        // The counter wraps on overflow; it is excluded from the nonzero-state rule.
        addend += 362437
        return v + addend
    }
}
