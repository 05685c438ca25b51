/*
 * Works like KeySetView, but add inserts keys into the BackingMap and the class is Serializable.
 * The no-arg constructor creates its own empty map, so the set can stand alone. asReadOnly marks
 * that map immutable and returns this same object.
 */
package app.collections

import java.io.Serializable
import util.sets.AbstractKeySet

/**
 * A mutable view of the key set of a [BackingMap].
 */
internal class MutableKeySetView<E: Any>(
    private val backing: BackingMap<E, *>
) : AbstractKeySet<E>(), Serializable {
    override val size: Int
        get() = backing.size

    override fun isEmpty(): Boolean = backing.isEmpty()

    override fun contains(element: E): Boolean = backing.containsKey(element)

    /**
     * Returns true when insertKey gives zero or more and false when it gives a negative result.
     */
    override fun add(element: E): Boolean = backing.insertKey(element) >= 0

    override fun addAll(elements: Collection<E>): Boolean {
        // The mutability check runs once, before the inherited loop adds anything.
        backing.checkIsMutable()
        return super.addAll(elements)
    }

    override fun remove(element: E): Boolean {
        // Absent keys return false without walking the iterator.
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

    /**
     * No copy is made: the map becomes immutable in place, so later writes through this object
     * meet the map's mutability checks.
     */
    fun asReadOnly(): Set<E> {
        backing.makeImmutable()
        return this
    }

    constructor() : this(BackingMap())
}
