/*
 * Int resource ids. The status bar pair is passed to ContextCompat.getColor to color the status
 * bar and tint menu icons.
 */
package app.resources.ids;

public final class DimenIds {
    public static final int dimenSpacingSmall = 2131099922;
    public static final int dimenSpacingMedium = 2131099923;
    public static final int dimenSpacingLarge = 2131099926;

    // color
    public static final int darkStatusBarColor = 2131099921;
    public static final int lightStatusBarColor = 2131099927;
}
