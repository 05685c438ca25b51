/*
 * Each emit throws the stored cause, which must be set beforehand.
 */
package app.flow.channels

import kotlinx.coroutines.flow.FlowCollector

class ThrowingCollector : FlowCollector<Any?> {
    var cause: Throwable? = null
    override suspend fun emit(value: Any?) {
        throw cause!!
    }
}
