/*
 * Theme resource ids. setTheme picks one from the stored appearance setting.
 */
package app.resources.ids;

public final class StyleIds {
    public static final int lightTheme = 2131886708;
    public static final int darkTheme  = 2131886709;
}
