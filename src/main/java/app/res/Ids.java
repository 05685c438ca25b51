package app.res;

/**
 * Numbered aliases for R.id view ids.
 */
public final class Ids {
    public static final int first = R.id.navigation;
    public static final int second = R.id.navigation_last;
    public static final int third = R.id.navigation_popular;
    public static final int fourth = R.id.navigation_video;
    public static final int fifth = R.id.swipe_refresh_layout;
}
