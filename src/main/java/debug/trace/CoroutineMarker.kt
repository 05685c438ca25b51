package debug.trace

// Only its simple name is used, as the label of the synthetic frame.
internal class CoroutineMarker {
}
