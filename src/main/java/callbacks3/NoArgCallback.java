package callbacks3;

import rx.functions.Action0;

/**
 * Represents a function without parameters and a return type.
 * 
 * Callback routine or function pointer.
 *
 */
public interface NoArgCallback extends Action0 {

    /**
     * Invokes the function represented by this interface.
     */
    void call();

}
