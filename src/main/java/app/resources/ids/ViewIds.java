/*
 * View ids looked up with findViewById in the activities. A value missing from the inflated layout
 * makes the lookup return null, and the calls that follow on it would then fail.
 */
package app.resources.ids;

public final class ViewIds {
    public static final int actionBar     = 2131362367;
    public static final int footerView    = 2131362439;
    public static final int emptyStateView= 2131362535;
    public static final int progressView  = 2131362487;
    public static final int recyclerView  = 2131362448;
    public static final int adContainer   = 2131361893;
    public static final int dividerView   = 2131362537;
    public static final int itemContainer = 2131362060;
    public static final int headerView    = 2131362449;
    public static final int bottomBar     = 2131362218;
    public static final int titleView     = 2131362530;
    public static final int iconView      = 2131362534;
    public static final int subtitleView  = 2131362531;
    public static final int labelView     = 2131362540;
    public static final int buttonBar     = 2131362536;

    /**
     * Pull-to-refresh container of the list screen. It is hidden whenever the list is empty, and
     * the empty state view is shown instead.
     */
    public static final int swipeRefresh      = 2131362551;
    public static final int tabLayout         = 2131362541;
    public static final int searchView        = 2131362703;
    public static final int menuContainer     = 2131362224;
    public static final int spinnerView       = 2131362539;
    public static final int switchView        = 2131362707;
    public static final int photoView         = 2131362240;
    /**
     * The image viewer's single onClick tells these two buttons apart by comparing getId against
     * these values.
     */
    public static final int downloadButton    = 2131362226;
    public static final int shareButton       = 2131362231;
    public static final int toolbar           = 2131362603;
    public static final int appBarLayout      = 2131362181;
    /**
     * Both toolbar activities attach a click handler that calls openLink with "com.whatsapp".
     */
    public static final int whatsAppButton    = 2131362665;
    /**
     * Shown only when the list screen is started with the showHelp extra and the premium flag is
     * unset.
     */
    public static final int helpView          = 2131362178;
    public static final int checkBox          = 2131362529;
}
