package app.adconfig;

/**
 * Purchase state of the remove-ads product; set only when the purchase is confirmed.
 */
public class AdConfig {

    public static boolean adsRemoved;
}
