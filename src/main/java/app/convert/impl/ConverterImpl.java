/*
 * Raw, untyped Converter whose convert throws UnsupportedOperationException for every value.
 */
package app.convert.impl;

import app.convert.Converter;

public class ConverterImpl implements Converter {
    @Override
    public String convert(Object value) {
        throw new UnsupportedOperationException();
    }
}
