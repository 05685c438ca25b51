package app.html;

/**
 * Wraps a throwable as a runtime exception.
 */
public final class WrappedException extends RuntimeException {

    public WrappedException(Throwable cause) {
        super(cause);
    }
}
