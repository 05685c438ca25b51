/*
 * Holds three integer ids as blank static finals, each fixed once when the class initializes.
 */
package app.resources;

// Style resource ids.
public final class ResIdsEighth
{
    public static final int resId0;
    public static final int resId1;
    public static final int resId2;

    static
    {
        resId0 = 2131886324;
        resId1 = 2131886330;
        resId2 = 2131886331;
    }
}
