/*
 * Five integer constants naming the native layouts for card, video, banner, small and list ads.
 */
package ads.admob;

public final class NativeLayoutIds {
    public final static int nativeCardLayout = 2131361866;
    public final static int nativeVideoLayout = 2131361884;
    public final static int nativeBannerLayout = 2131361891;
    public final static int nativeSmallLayout = 2131361897;
    public final static int nativeListLayout = 2131361901;

}
