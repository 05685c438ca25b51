/*
 * Immutable triple of slot id, type and format.
 */
package ads.core;

public final class AdTarget {

    public final String slotId;
    public final String type;
    public final String format;

    public AdTarget(String slotId, String type, String format) {
        this.slotId = slotId;
        this.type = type;
        this.format = format;
    }

    /**
     * Builds a target from the slot alone, leaving type and format null.
     */
    public static AdTarget of(String slotId) {
        return new AdTarget(slotId, null, null);
    }

    public static AdTarget create(String slotId, String type, String format) {
        return new AdTarget(slotId, type, format);
    }
}
