/*
 * Provides two integer ids as static finals assigned in the initializer below.
 */
package app.resources;

// Mipmap resource ids.
public final class ResIdsSixth
{
    public static final int resId0;
    public static final int resId1;

    static
    {
        resId0 = 2131755015;
        resId1 = 2131755019;
    }
}
