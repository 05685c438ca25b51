package callbacks3;

/**
 * Represents a function without parameters and a return type.
 * 
 * Callback routine or function pointer.
 *
 */
public interface NoArgCallback {

    /**
     * Invokes the function represented by this interface.
     */
    void call();

}
