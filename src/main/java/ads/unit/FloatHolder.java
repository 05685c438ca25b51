/*
 * Holds one mutable float, set through setValue at construction and afterwards.
 */
package ads.unit;

public class FloatHolder {
    private float value;

    public FloatHolder(float value) {
        setValue(value);
    }

    public void setValue(float value) {
        this.value = value;
    }
}
