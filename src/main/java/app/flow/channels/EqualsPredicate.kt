/*
 * Compares two values with Kotlin ==, so two nulls count as equal.
 */
package app.flow.channels

object EqualsPredicate : Function2<Any?, Any?, Boolean> {
    override fun invoke(a: Any?, b: Any?): Boolean = a == b
}
