package callbacks3;

import java.util.concurrent.Callable;

/**
 * Represents a function without arguments and which returns a result.
 * 
 * @param <R> The type of the returned result.
 */
public interface ResultCallable<R> extends Callable<R> {
}
