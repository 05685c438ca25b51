/*
 * Declares a Converter whose result type is a String array.
 */
package callbacks2;

import app.convert.Converter;

public interface StringArrayCallback extends Converter<String[]> {
}
