package util.sets

/**
 * Creates a new set containing all elements of the original set and then all elements of the given [elements] collection.
 */
public operator fun <T> Set<T>.plus(elements: Iterable<T>): Set<T> {
    // A known size adds the two sizes, so 3 plus 4 elements gives mapCapacity(7); otherwise twice
    // this size is assumed.
    val result = LinkedHashSet<T>(mapCapacity((elements.collectionSizeOrNull()?.let { size + it } ?: size * 2)))
    result.addAll(this)
    // Added after this set, so duplicates keep their first position.
    result.addAll(elements)
    return result
}
