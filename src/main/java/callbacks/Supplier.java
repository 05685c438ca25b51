/*
 * A single-method source of a value, read through get.
 */
package callbacks;

public interface Supplier<T> {
    T get();
}
