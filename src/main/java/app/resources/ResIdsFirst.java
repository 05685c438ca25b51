/*
 * Supplies eight integer ids through public static final fields, assigned in a static initializer
 * when the class is first initialized.
 */
package app.resources;

// Color resource ids.
public final class ResIdsFirst
{
    public static final int resId0;
    public static final int resId1;
    public static final int resId2;
    public static final int resId3;
    public static final int resId4;
    public static final int resId5;
    public static final int resId6;
    public static final int resId7;

    /**
     * Values run in ascending order with gaps, for example 2131099808 followed by 2131099914.
     */
    static
    {
        resId0 = 2131099775;
        resId1 = 2131099808;
        resId2 = 2131099914;
        resId3 = 2131099915;
        resId4 = 2131099916;
        resId5 = 2131099984;
        resId6 = 2131099985;
        resId7 = 2131100046;
    }
}
