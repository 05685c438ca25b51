/*
 * Exposes fourteen numbered integer ids set in a static block, plus one named layout id copied
 * from the app's generated R layout table; callers simply read the fields.
 */
package app.resources;

// Layout resource ids.
public final class ResIdsFifth
{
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
    /**
     * Unlike the numbered fields, this takes its value straight from the generated layout table,
     * so it follows that table whenever resources are regenerated.
     */
    public static final int sheetLayout = hd.video.downloader.app.hdvideodownloaderapp.R.layout.rate_prompt_sheet;

    static
    {
        resId0 = 2131558430;
        resId1 = 2131558433;
        resId2 = 2131558477;
        resId3 = 2131558478;
        resId4 = 2131558479;
        resId5 = 2131558480;
        resId6 = 2131558504;
        resId7 = 2131558505;
        resId8 = 2131558510;
        resId9 = 2131558511;
        resId10 = 2131558529;
        resId11 = 2131558531;
        resId12 = 2131558540;
        resId13 = 2131558626;
    }
}
