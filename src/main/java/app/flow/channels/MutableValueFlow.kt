/*
 * A ValueFlow that can also be written, by setValue or by emitting into it.
 */
package app.flow.channels

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

interface MutableValueFlow<T> : ValueFlow<T>, Flow<T>, FlowCollector<T> {
    fun setValue(value: T)
}
