/*
 * Seeding and bit helpers shared by the generators.
 */
package app.random

/**
 * The low 32 bits of seed become seed1 and the high 32 bits become seed2.
 */
fun fromSeed(seed: Long): RandomBase = XorWowRandom(seed.toInt(), seed.shr(32).toInt())

fun boundsErrorMessage(from: Any, until: Any): String = "Random range is empty: [$from, $until)."

internal fun checkRangeBounds(from: Int, until: Int) {
    require(until > from) { boundsErrorMessage(from, until) }
}

internal fun fastLog2(value: Int): Int =
    Integer.SIZE - 1 - Integer.numberOfLeadingZeros(value)

/**
 * The mask is -1 for any positive bitCount and 0 for zero, so bitCount 0 returns 0. bitCount 3
 * keeps the top three bits.
 */
@PublishedApi
internal fun takeUpperBits(value: Int, bitCount: Int): Int =
    value.ushr(32 - bitCount) and (-bitCount).shr(31)
