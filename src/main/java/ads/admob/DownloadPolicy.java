/*
 * Constant style ids for card, video and banner. AdmobNativeCard defaults to bannerStyle.
 */
package ads.admob;

/**
 * 默认的广告样式
 */
public final class DownloadPolicy {

    public final static int cardStyle = 2131558447;

    public final static int videoStyle = 2131558448;

    public final static int bannerStyle = 2131558449;
}
