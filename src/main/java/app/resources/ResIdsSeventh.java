/*
 * Holds forty-four positional integer ids set in a static initializer, plus two named string ids
 * read from the app's generated R string table.
 */
package app.resources;

// String resource ids.
public final class ResIdsSeventh
{
    /**
     * Each positional field is a blank final, so its only assignment is the matching line in the
     * static block, and its value stays fixed for the life of the loaded class.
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
    /**
     * Field initializers and static blocks run in textual order, so this and the next field are
     * set before the static block runs; nothing here depends on that order because no field reads
     * another.
     */
    public static final int message_rating = hd.video.downloader.app.hdvideodownloaderapp.R.string.message_rating;
    public static final int message_rating_confirm = hd.video.downloader.app.hdvideodownloaderapp.R.string.message_rating_confirm;

    /**
     * Values are assigned in ascending order; for example resId4 is 2131820664 and resId5 is
     * 2131820669, so the index carries no arithmetic link to the value.
     */
    static
    {
        // Because the numbered fields are assigned here rather than at declaration, code elsewhere
        // cannot use them where a constant expression is required, such as a switch case label.
        resId0 = 2131820573;
        resId1 = 2131820578;
        resId2 = 2131820588;
        resId3 = 2131820589;
        resId4 = 2131820664;
        resId5 = 2131820669;
        resId6 = 2131820700;
        resId7 = 2131820732;
        resId8 = 2131820736;
        resId9 = 2131820766;
        resId10 = 2131820769;
        resId11 = 2131820770;
        resId12 = 2131820773;
        resId13 = 2131820774;
        resId14 = 2131820775;
        resId15 = 2131820779;
        resId16 = 2131820782;
        resId17 = 2131820799;
        resId18 = 2131820803;
        resId19 = 2131820806;
        resId20 = 2131820816;
        resId21 = 2131820818;
        resId22 = 2131820820;
        resId23 = 2131820865;
        resId24 = 2131820916;
        resId25 = 2131820918;
        resId26 = 2131820929;
        resId27 = 2131820930;
        resId28 = 2131820973;
        resId29 = 2131820975;
        resId30 = 2131820977;
        resId31 = 2131820979;
        resId32 = 2131820982;
        resId33 = 2131820988;
        resId34 = 2131821015;
        resId35 = 2131821075;
        resId36 = 2131821078;
        resId37 = 2131821081;
        resId38 = 2131821104;
        resId39 = 2131821107;
        resId40 = 2131821108;
        resId41 = 2131821127;
        resId42 = 2131821285;
        // resId43, at 2131821293, is the largest value and ends the list.
        resId43 = 2131821293;
    }
}
