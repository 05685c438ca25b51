/*
 * TextConverter whose convert throws UnsupportedOperationException for every String passed in.
 */
package app.convert.text;

public class DefaultTextConverter implements TextConverter {
    @Override
    public String convert(String value) {
        throw new UnsupportedOperationException();
    }
}
