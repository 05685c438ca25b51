/*
 * Layout resource ids handed to setContentView. The status list, image viewer and toolbar base
 * screens each inflate one of them.
 */
package app.resources.ids;

public final class LayoutIds {
    public static final int statusListLayout = 2131558438;
    public static final int imageViewerLayout = 2131558434;
    public static final int baseLayout       = 2131558439;
    public static final int itemLayout       = 2131558440;
    public static final int headerLayout     = 2131558441;
    public static final int footerLayout     = 2131558613;
    public static final int dialogLayout     = 2131558611;
    public static final int emptyLayout      = 2131558614;
}
