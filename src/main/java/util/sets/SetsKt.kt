/*
 * Set factories returning the shared EmptySet when there are no elements, and insertion-ordered
 * LinkedHashSets for mutable sets.
 */
package util.sets

public fun <T> setOf(): Set<T> = EmptySet

public fun <T> mutableSetOf(vararg elements: T): MutableSet<T> =
    elements.toCollection(LinkedHashSet<T>(mapCapacity(elements.size)))

public inline fun <T> setOf(vararg elements: T): Set<T> =
    if (elements.size > 0) elements.toSet() else setOf()

/**
 * Empty sets become EmptySet, one element becomes a singleton, and larger sets are returned
 * unchanged.
 */
public inline fun <T> Set<T>.optimizeReadOnlySet(): Set<T> = when (size) {
    0 -> setOf()
    1 -> singletonSet(iterator().next())
    else -> this
}
