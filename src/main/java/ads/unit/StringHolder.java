/*
 * Holds one mutable String, set through setValue at construction and afterwards, and read through
 * getValue.
 */
package ads.unit;

public class StringHolder {
    private String value;

    public StringHolder(String value) {
        setValue(value);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
