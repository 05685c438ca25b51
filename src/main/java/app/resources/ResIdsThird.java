/*
 * Exposes twenty-two integer ids as public static final fields, each assigned once in a static
 * initializer that runs when the class is first used; callers only read the fields.
 */
package app.resources;

// Drawable resource ids.
public final class ResIdsThird
{
    /**
     * The numeric suffix is a position, not part of the value.
     */
    public static final int resId0;
    public static final int resId1;
    public static final int resId2;
    public static final int resId3;
    public static final int resId4;
    public static final int resId5;
    public static final int resId6;
    public static final int resId7;
    public static final int resId8;
    public static final int resId9;
    public static final int resId10;
    public static final int resId11;
    public static final int resId12;
    public static final int resId13;
    public static final int resId14;
    public static final int resId15;
    public static final int resId16;
    public static final int resId17;
    public static final int resId18;
    public static final int resId19;
    public static final int resId20;
    public static final int resId21;

    /**
     * Assigning here, not at declaration, keeps these fields out of compile-time constant
     * expressions, so other classes read them at run time and trigger this block on first access.
     */
    static
    {
        resId0 = 2131230988;
        resId1 = 2131231036;
        resId2 = 2131231037;
        resId3 = 2131231038;
        resId4 = 2131231046;
        resId5 = 2131231067;
        resId6 = 2131231072;
        resId7 = 2131231074;
        resId8 = 2131231115;
        resId9 = 2131231136;
        resId10 = 2131231150;
        resId11 = 2131231199;
        resId12 = 2131231201;
        resId13 = 2131231202;
        // Values ascend throughout, and some neighbours differ by one, as 2131231254 through
        // 2131231256 do here.
        resId14 = 2131231254;
        resId15 = 2131231255;
        resId16 = 2131231256;
        resId17 = 2131231259;
        resId18 = 2131231265;
        resId19 = 2131231266;
        resId20 = 2131231267;
        resId21 = 2131231269;
    }
}
