/*
 * Drawable resource ids for the app bar background and the action menu icons.
 */
package app.resources.ids;

public final class DrawableIds {
    public static final int darkBackground = 2131231338;
    public static final int selectIcon = 2131231341;
    public static final int helpIcon = 2131231342;
    public static final int downloadIcon = 2131231344;
}
