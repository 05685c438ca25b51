/*
 * Pushes each element received from a channel into a collector, then cancels the channel once the
 * loop ends, whether normally or by failure.
 */
package app.flow.channels

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.FlowCollector

suspend fun <T> emitAll(collector: FlowCollector<T>, channel: ReceiveChannel<T>) {
    emitAllImpl(collector, channel, true)
}

private suspend fun <T> emitAllImpl(collector: FlowCollector<T>, channel: ReceiveChannel<T>, consume: Boolean) {
    // Fails before reading anything if the collector is a ThrowingCollector.
    throwCloseCause(collector)
    var cause: Throwable? = null
    try {
        for (element in channel) {
            collector.emit(element)
        }
    } catch (e: Throwable) {
        cause = e
        throw e
    } finally {
        // A normal end cancels with a null cause; a failure that is not already a
        // CancellationException is wrapped in one.
        if (consume) channel.cancel(cause?.let { it as? CancellationException ?: CancellationException("Channel was consumed, consumer had failed", it) })
    }
}
