package debug.trace

internal class CoroutineTrace {
    companion object {
        private const val coroutineTag = "_COROUTINE"

        @JvmStatic
        fun createTrace(e: Throwable, name: String): StackTraceElement {
            return buildTrace(e, name)
        }

        // Synthetic frame labelled with the given name, placed at the throwable's top frame.
        private fun buildTrace(e: Throwable, name: String): StackTraceElement {
            // This uses the top frame of the throwable. An empty stack trace throws here.
            val ste = e.stackTrace[0]
            // The class becomes "_COROUTINE.<name>", the method "_", and the file and line are
            // copied.
            return StackTraceElement(
                "$coroutineTag.$name",
                "_",
                ste.fileName,
                ste.lineNumber
            )
        }
    }
}
