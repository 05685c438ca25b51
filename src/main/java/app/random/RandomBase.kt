/*
 * Base for integer generators. Subclasses provide nextInt and nextBits, and nextInt(from, until)
 * derives uniform bounded values from them. The Default companion forwards every call to one
 * ThreadLocalJavaRandom.
 */
package app.random

import java.io.Serializable

abstract class RandomBase {
    companion object Default : RandomBase(), Serializable {
        private val defaultImpl: RandomBase = ThreadLocalJavaRandom()

        override fun nextBits(bitCount: Int): Int = defaultImpl.run { nextBits(bitCount) }

        override fun nextInt(): Int = defaultImpl.nextInt()

        override fun nextInt(from: Int, until: Int): Int = defaultImpl.nextInt(from, until)
    }

    abstract fun nextBits(bitCount: Int): Int

    abstract fun nextInt(): Int

    open fun nextInt(from: Int, until: Int): Int {
        checkRangeBounds(from, until)

        val n = until - from
        if (n > 0 || n == Integer.MIN_VALUE) {
            val rnd: Int
            // Power-of-two test. For n = 8, (8 and -8) == 8 and fastLog2 gives 3, so nextBits(3)
            // returns 0..7. n == Int.MIN_VALUE also lands here, using 31 bits.
            if ((n and -n) == n) {
                // Power of two: take the needed number of upper bits directly.
                val bitCount = fastLog2(n)
                rnd = nextBits(bitCount)
            } else {
                var bits: Int
                var v: Int
                do {
                    bits = nextInt().ushr(1)
                    v = bits % n
                } while (bits - v + (n - 1) < 0)
                rnd = v
            }
            return from + rnd
        } else {
            // Range wider than Int: draw until the value falls inside it.
            while (true) {
                val rnd = nextInt()
                if (rnd in from until until) return rnd
            }
        }
    }
}
