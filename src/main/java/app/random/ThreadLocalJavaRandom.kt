/*
 * Gives each thread its own java.util.Random, created on that thread's first use.
 */
package app.random

import java.util.Random

class ThreadLocalJavaRandom : JavaRandomBase() {

    private val implStorage = object : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    override val random: Random get() = implStorage.get()
}
