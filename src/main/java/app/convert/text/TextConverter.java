/*
 * Narrows Converter to String input, so implementers map one String to another String.
 */
package app.convert.text;

import app.convert.Converter;

public interface TextConverter extends Converter<String> {
}
