/*
 * Shared base for the ad controllers. It keeps a process-wide loading flag, set by startLoading
 * (which also posts LayoutDefaults) and cleared by clearLoading, and persists the last show time.
 */
package app.ads2;

import android.content.Context;

import app.event.LayoutDefaults;
import app.util.AppSettings;
import org.greenrobot.eventbus.EventBus;

public class BaseAdManager {

    /**
     * The flag is static, so every controller shares it, and any controller clearing it clears it
     * for all.
     */
    public static boolean loading;

    public void clearLoading() {
        loading = false;
    }

    public void startLoading(Context ctx) {
        loading = true;
        EventBus.getDefault().post(new LayoutDefaults());
    }

    /**
     * 记录上次显示时间
     */
    public void recordShowTime(Context ctx, long timestamp) {
        AppSettings.getInstance(ctx).setUpdateTime(timestamp);
        AppSettings.getInstance(ctx).save(ctx);
    }
}
