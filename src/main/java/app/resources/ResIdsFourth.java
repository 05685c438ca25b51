/*
 * Publishes forty-six integer ids as public static final fields named only by position; a static
 * initializer assigns every value when the class is first initialized, and other code simply reads
 * the fields.
 */
package app.resources;

// View id resource ids.
public final class ResIdsFourth
{
    /**
     * Because these finals get their values in a static block rather than in constant
     * initializers, they are not compile-time constants: they cannot serve as switch case labels
     * or annotation arguments, and other classes read them at run time instead of inlining them.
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
    public static final int resId22;
    public static final int resId23;
    public static final int resId24;
    public static final int resId25;
    public static final int resId26;
    public static final int resId27;
    public static final int resId28;
    public static final int resId29;
    public static final int resId30;
    public static final int resId31;
    public static final int resId32;
    public static final int resId33;
    public static final int resId34;
    public static final int resId35;
    public static final int resId36;
    public static final int resId37;
    public static final int resId38;
    public static final int resId39;
    public static final int resId40;
    public static final int resId41;
    public static final int resId42;
    public static final int resId43;
    public static final int resId44;
    public static final int resId45;

    /**
     * The compiler checks that this block assigns each blank final exactly once, so adding a field
     * without a line here, or assigning one twice, fails to build.
     */
    static
    {
        resId0 = 2131361853;
        // The suffix is only a position: resId0 is 2131361853 while resId1 is 2131362037, and
        // values rise with gaps rather than by one.
        resId1 = 2131362037;
        resId2 = 2131362041;
        resId3 = 2131362042;
        resId4 = 2131362043;
        resId5 = 2131362044;
        resId6 = 2131362045;
        resId7 = 2131362055;
        resId8 = 2131362056;
        resId9 = 2131362066;
        resId10 = 2131362075;
        resId11 = 2131362076;
        resId12 = 2131362077;
        resId13 = 2131362078;
        resId14 = 2131362079;
        resId15 = 2131362152;
        resId16 = 2131362196;
        resId17 = 2131362197;
        resId18 = 2131362198;
        resId19 = 2131362203;
        resId20 = 2131362240;
        resId21 = 2131362289;
        resId22 = 2131362343;
        resId23 = 2131362344;
        resId24 = 2131362346;
        resId25 = 2131362407;
        resId26 = 2131362479;
        resId27 = 2131362481;
        resId28 = 2131362482;
        resId29 = 2131362483;
        resId30 = 2131362484;
        resId31 = 2131362486;
        resId32 = 2131362498;
        resId33 = 2131362499;
        resId34 = 2131362576;
        resId35 = 2131362596;
        resId36 = 2131362603;
        resId37 = 2131362741;
        resId38 = 2131362742;
        resId39 = 2131362743;
        resId40 = 2131362750;
        resId41 = 2131362751;
        resId42 = 2131362752;
        resId43 = 2131362753;
        resId44 = 2131362754;
        // resId45 ends the ascending run with the largest value, 2131362760, so a higher index
        // never holds a lower id in this class.
        resId45 = 2131362760;
    }
}
