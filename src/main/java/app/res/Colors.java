package app.res;

/**
 * Numbered aliases for R.color resource ids.
 */
public final class Colors {
    public static final int first = R.color.primary;
    public static final int second = R.color.primary_dark;
    public static final int third = R.color.primary_text;
    public static final int fourth = R.color.transparent;
}
