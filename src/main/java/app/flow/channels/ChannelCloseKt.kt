/*
 * Rethrows the stored cause when handed a ThrowingCollector; any other collector passes through.
 */
package app.flow.channels

import kotlinx.coroutines.flow.FlowCollector

fun throwCloseCause(collector: FlowCollector<*>) {
    if (collector is ThrowingCollector) {
        throw collector.cause!!
    }
}
