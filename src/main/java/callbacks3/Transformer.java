package callbacks3;

/**
 * Represents a function that transforms a single argument and returns a result.
 * 
 * @param <T> The type of the function's argument.
 * @param <R> The type of the returned result.
 */
public interface Transformer<T, R> {

    /**
     * Invokes the function represented by this interface.
     * 
     * @param argument The function argument to pass to the function.
     * @return The result returned from invoking the underlying function.
     */
    R transform(T argument);

}
