/*
 * Declares a single-method contract that turns a value of type T into a String.
 */
package app.convert;

public interface Converter<T> {
    String convert(T value);
}
