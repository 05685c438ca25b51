/*
 * Exposes a BackingMap's values as a collection that allows removal but not addition. add and
 * addAll throw. contains, remove and iteration go to the map's value lookup, removeValue and value
 * iterator.
 */
package app.collections

import util.sets.AbstractValues

/**
 * A view of the values in a [BackingMap].
 */
internal class ValuesView<V: Any>(
    private val backing: BackingMap<*, V>
) : AbstractValues<V>() {
    override val size: Int
        get() = backing.size

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun contains(element: V): Boolean = backing.containsValue(element)

    override fun add(element: V): Boolean = throw UnsupportedOperationException()

    override fun addAll(elements: Collection<V>): Boolean = throw UnsupportedOperationException()

    override fun remove(element: V): Boolean = backing.removeValue(element)

    override fun removeAll(elements: Collection<V>): Boolean {
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<V>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }

    override fun clear() {
        // Clears the whole backing map, so every key is removed along with its value.
        backing.clear()
    }

    override fun iterator(): MutableIterator<V> = backing.valueIterator
}
