/*
 * Defines two integer ids, both set once in the static block below.
 */
package app.resources;

// Dimension resource ids.
public final class ResIdsSecond
{
    public static final int resId0;
    public static final int resId1;

    static
    {
        resId0 = 2131165715;
        resId1 = 2131165716;
    }
}
