/*
 * String resource ids, resolved through getString for toolbar titles, toasts, menu labels and the
 * progress message.
 */
package app.resources.ids;

public final class StringIds {
    public static final int stringLabel1            = 2131820578;
    public static final int stringLabel2            = 2131820664;
    public static final int helpText                = 2131820746;
    public static final int toolbarTitle            = 2131820842;
    public static final int stringLabel5            = 2131820974;
    public static final int stringLabel6            = 2131820975;
    public static final int stringLabel7            = 2131821050;
    public static final int stringLabel8            = 2131821058;
    /**
     * Used as a format string: updateTitle passes the selected count, as text, as its single
     * argument.
     */
    public static final int selectedCountText       = 2131821061;
    public static final int stringLabel9            = 2131821094;
    public static final int stringLabel11           = 2131821095;
    public static final int stringLabel12           = 2131821124;
    public static final int stringLabel13           = 2131821282;
    public static final int stringLabel14           = 2131821289;
    /**
     * Lowercased and followed by "..." before it is shown in the save progress dialog.
     */
    public static final int savingText              = 2131821299;
    public static final int stringLabel16           = 2131821307;
    public static final int stringLabel17           = 2131821308;
}
