/*
 * Wraps a flow in an AdSection keyed by identity and plain equality, returning it unchanged when
 * it is already a ValueFlow or an AdSection built with these same two function objects.
 */
package app.flow.channels

import kotlinx.coroutines.flow.Flow

fun <T> distinct(flow: Flow<T>): Flow<T> {
    if (flow is ValueFlow) return flow
    return distinctImpl(flow, IDENTITY_TRANSFORM, EQUALS_PREDICATE)
}

private val IDENTITY_TRANSFORM: (Any?) -> Any? = IdentityTransform
private val EQUALS_PREDICATE: (Any?, Any?) -> Boolean = EqualsPredicate

private fun <T> distinctImpl(flow: Flow<T>, keySelector: (T) -> Any?, keyEquality: (Any?, Any?) -> Boolean): Flow<T> {
    if (flow is AdSection<*> && flow.keySelector === keySelector && flow.keyEquality === keyEquality) return flow
    return AdSection(flow, keySelector, keyEquality)
}
