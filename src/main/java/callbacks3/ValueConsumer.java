package callbacks3;

/**
 * Represents a function that accepts a single argument and returns no value.
 * 
 * Callback routine or function pointer with one argument.
 */
public interface ValueConsumer<T> {

    /**
     * Invokes the function represented by this interface.
     * 
     * @param argument The function argument to pass to the function.
     */
    void accept(T argument);

}
