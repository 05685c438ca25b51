/*
 * Builds a synthetic stack frame that points at callerTrace's own line.
 */
package debug.trace

class CallerTracer {

    fun callerTrace(): StackTraceElement {
        return CoroutineTrace.createTrace(Exception(), CoroutineMarker::class.java.simpleName)
    }

}
