/*
 * Adapts a java.util.Random supplied by a subclass; nextBits keeps the upper bits of one nextInt.
 */
package app.random

import java.util.Random

abstract class JavaRandomBase : RandomBase() {

    abstract val random: Random

    override fun nextInt(): Int = random.nextInt()

    override fun nextBits(bitCount: Int): Int = takeUpperBits(random.nextInt(), bitCount)
}
