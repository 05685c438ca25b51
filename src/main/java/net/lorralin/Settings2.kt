package net.lorralin

/** Settings describe characteristics of the sending peer, which are used by the receiving peer.  */
class Settings2 {

    companion object

    /**
     * Bitfield of the IDs that have a value in [values]
     */
    private var presenceMask: Int = 0

    /** Setting values, indexed by ID.  */
    private val values: IntArray = IntArray(10)

    /** Sets the value for the setting with the given ID; IDs outside the table are ignored.  */
    operator fun set(id: Int, value: Int): Settings2 {
        if (id in 0 until values.size) {
            presenceMask = presenceMask or (1 shl id)
            values[id] = value
        }
        return this
    }

    /** Returns true if the setting with this ID is present. */
    fun isSet(id: Int): Boolean {
        return presenceMask and (1 shl id) != 0
    }

    /** Returns the value for the setting with the specified ID or 0 if no value has been set.  */
    operator fun get(id: Int): Int {
        return values[id]
    }

    /** Returns the total number of values set.  */
    fun size(): Int {
        return Integer.bitCount(presenceMask)
    }

    /** Returns the header table size requested by the peer, or -1 if unset.  */
    fun getHeaderTableSize(): Int {
        return if (1.let { presenceMask and (1 shl it) } != 0)
            1.let { values[it] }
        else
            -1
    }

    /** Returns the max concurrent streams requested by the peer.  */
    fun getMaxConcurrentStreams(): Int {
        return if (4.let { presenceMask and (1 shl it) } != 0)
            4.let { values[it] }
        else
            Int.MAX_VALUE
    }

    /** Returns the max frame size requested by the peer.  */
    fun getMaxFrameSize(defaultValue: Int): Int {
        return if (5.let { presenceMask and (1 shl it) } != 0)
            5.let { values[it] }
        else
            defaultValue
    }

    /** Returns the window size for the receiving peer.  */
    fun getInitialWindowSize(): Int {
        return if (7.let { presenceMask and (1 shl it) } != 0)
            7.let { values[it] }
        else
            65535
    }

    /** Merge all bits from `other` into this.  */
    fun merge(other: Settings2) {
        for (i in 0..9) {
            if (other.isSet(i)) {
                this[i] = other[i]
            }
        }
    }
}
