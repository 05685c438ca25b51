package app.html;

import java.io.IOException;

/**
 * Wraps an IO failure as a runtime exception.
 */
public class NetworkException extends RuntimeException {

    /**
     * Creates a new instance wrapping the underlying IO failure.
     *
     * @param cause the IO error
     */
    public NetworkException(IOException cause) {
        super(cause);
    }

}
