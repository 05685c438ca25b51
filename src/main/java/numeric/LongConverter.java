/*
 * Exposes AdSection.convertToLong as a public static double-to-long conversion.
 */
package numeric;

public final class LongConverter extends AdSection {

    public static long toLong(double value) {
        return AdSection.convertToLong(value);
    }
}
