package callbacks3;

/**
 * Represents a function that transforms two arguments and returns a result.
 * 
 * @param <T1> The type of the first function argument.
 * @param <T2> The type of the second function argument.
 * @param <R> The type of the returned result.
 */
public interface BiTransformer<T1, T2, R> {

    /**
     * Invokes the function represented by this interface.
     * 
     * @param  argument1 The first function argument to pass to the function.
     * @param  argument2 The second function argument to pass to the function.
     * @return The result returned from invoking the underlying function.
     */
    R transform(T1 argument1, T2 argument2);

}
