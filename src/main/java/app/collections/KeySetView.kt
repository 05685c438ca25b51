/*
 * Exposes a BackingMap's keys as a set that allows removal but not addition. size, contains and
 * iteration read the map directly, and add and addAll throw. Removals go through the map's key
 * iterator or clear, so they change the map itself.
 */
package app.collections

import util.sets.AbstractKeySet

/**
 * A view of the key set of a [BackingMap].
 */
internal class KeySetView<E: Any>(
    private val backing: BackingMap<E, *>
) : AbstractKeySet<E>() {
    override val size: Int
        get() = backing.size

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun contains(element: E): Boolean = backing.containsKey(element)

    override fun add(element: E): Boolean = throw UnsupportedOperationException()

    override fun addAll(elements: Collection<E>): Boolean = throw UnsupportedOperationException()

    override fun remove(element: E): Boolean {
        // Absent keys return false after one index lookup. A present key is found by walking the
        // iterator, so its remove updates the map.
        if (backing.indexOfKey(element) < 0) return false
        val it = iterator()
        while (it.hasNext()) {
            if (it.next() == element) {
                it.remove()
                return true
            }
        }
        return false
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        // The map's mutability check runs before the inherited bulk removal visits any element.
        backing.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        backing.checkIsMutable()
        return super.retainAll(elements)
    }

    override fun clear() {
        backing.clear()
    }

    override fun iterator(): MutableIterator<E> = backing.keyIterator
}
