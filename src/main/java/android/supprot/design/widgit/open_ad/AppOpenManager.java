package android.supprot.design.widgit.open_ad;

/**
 * App-open ad state shared across screens. The status list sets skipNextAd when the user comes
 * back from the system folder picker, so that return is not taken for a new app start.
 */
public class AppOpenManager {
    public static boolean skipNextAd;
}
