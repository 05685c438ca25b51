/*
 * Opens another app, a store page or a web page for a package identifier through Android intents.
 * launchTarget is the entry point: an identifier starting with deepLinkPrefix goes to
 * openDeepLink, which cuts out a package name and calls back into launchPackage. An installed
 * package is started through its launch intent, and anything else goes to openMarketUrl.
 * openMarketUrl pins the intent to marketPackage when that app is installed, and if no activity
 * can handle it, it retries through openWebUrl with the same arguments. Subclasses supply the
 * query text appended to links through getQueryParam.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.report.ErrorReporter;
import app.res2.StringDecoder;

public abstract class AppLauncher {

    public static final String deepLinkPrefix = StringDecoder.decode(
            "",
            "");
    public static final String marketPackage = StringDecoder.decode(
            "",
            "");
    public static final String secondaryPrefix = StringDecoder.decode(
            "",
            "");
    public static final String tertiaryPrefix = StringDecoder.decode(
            "",
            "");

    /**
     * Null until isOfficialInstall first runs; afterwards it holds that answer for the life of the
     * process, so later calls skip the version lookup.
     */
    private static Boolean trustCache = null;

    /**
     * Supplies the text appended after a separator to the link when openMarketUrl or openWebUrl is
     * called with useDeepLink true.
     */
    public abstract String getQueryParam(Context context);

    /**
     * 已登录时按类型获取本地保存的值
     */
    public static String getStoredValue(Context context, int fieldType) {
        // Stays empty when the user is not logged in, when fieldType is not 1, 2 or 3, or when the
        // stored value is empty; for example, fieldType 2 with a saved URL returns that URL.
        String part = "";
        if (!AppSettings.getInstance(context).isLoggedIn()) {
            return part;
        }
        switch (fieldType) {
            case 1:
                if (!TextUtils.isEmpty(
                        AppSettings.getInstance(context).getName())) {
                    part = AppSettings.getInstance(context).getName();
                }
                break;
            case 2:
                if (!TextUtils.isEmpty(
                        AppSettings.getInstance(context).getUrl())) {
                    part = AppSettings.getInstance(context).getUrl();
                }
                break;
            case 3:
                if (!TextUtils.isEmpty(
                        AppSettings.getInstance(context).getRegion())) {
                    part = AppSettings.getInstance(context).getRegion();
                }
                break;
        }
        return part;
    }

    /**
     * 版本名不以指定后缀结尾时返回 true，结果会被缓存
     */
    public static boolean isOfficialInstall(Context context) {
        // A version name ending in the decoded suffix caches false; an empty or null name, or any
        // other ending, caches true.
        if (trustCache == null) {
            String versionName = AppUtils.getVersionName(context);
            if (!TextUtils.isEmpty(versionName) && versionName.endsWith(
                    StringDecoder.decode(
                    "", ""))) {
                trustCache = false;
            } else {
                trustCache = true;
            }
        }
        return trustCache;
    }

    /**
     * 启动 app
     */
    public void launchPackage(Context context, String targetPackage) {
        launchTarget(context, targetPackage, true);
    }

    /**
     *  openDeepLink openMarketUrl
     */
    public void launchTarget(Context context, String identifier, boolean preferMarket) {
        try {
            // Deep-link identifiers are handled first and never reach the installed-package check.
            if (identifier.startsWith(deepLinkPrefix)) {
                openDeepLink(context, identifier);
                return;
            }
            if (AppUtils.isAppInstalled(context, identifier)) {
                // getLaunchIntentForPackage returns null for a package with no launch activity;
                // then nothing is started and no store page is opened either.
                Intent nativeLauncher = context.getPackageManager().getLaunchIntentForPackage(identifier);
                if (nativeLauncher != null) {
                    context.startActivity(nativeLauncher);
                }
            } else {
                openMarketUrl(context, identifier, preferMarket);
            }
        } catch (Exception e) {
            // Any failure here, including a null identifier, is printed and passed to
            // ErrorReporter instead of being thrown.
            e.printStackTrace();
            ErrorReporter.getInstance().report(context, e);
        }
    }

    public void openDeepLink(Context context, String url) {
        try {
            // Without the separator there is no package name to extract, so the link is ignored.
            if (TextUtils.isEmpty(url) || !url.contains(StringDecoder.decode("", ""))) {
                return;
            }
            // The +1 skips one character from where the first separator starts, so for a
            // one-character separator the package name is the whole rest of the url.
            String targetPackage = url.substring(url.indexOf(StringDecoder.decode("", ""))
                    + 1, url.length());

            if (TextUtils.isEmpty(targetPackage)) {
                return;
            }
            // Going through launchPackage means the extracted name is started if installed or sent
            // to the store otherwise; the event is reported afterwards with that name.
            launchPackage(context, targetPackage);
            EventReporter.sendEvent(context,
                    StringDecoder.decode(
                    "", ""), targetPackage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 不指定包名打开链接
     */
    public void openWebUrl(Context context, String packageName, boolean useDeepLink) {
        try {
            Intent webIntent = new Intent(
                    StringDecoder.decode(
                    "",
                    ""));
            // With useDeepLink the link is deepLinkPrefix + package + separator + getQueryParam;
            // without it, only deepLinkPrefix + package.
            if (useDeepLink) {
                webIntent.setData(Uri.parse(deepLinkPrefix + packageName
                        + StringDecoder.decode(
                              "",
                        "") + getQueryParam(context)));
            } else {
                webIntent.setData(Uri.parse(deepLinkPrefix + packageName));
            }
            // NEW_TASK is needed because the Context passed in may not be an Activity.
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(webIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 优先商店市场跳转
     */
    public void openMarket(Context context, String packageName) {
        openMarketUrl(context, packageName, true);
    }

    public void openMarketUrl(Context context, String packageName, boolean useDeepLink) {
        try {
            Intent marketIntent = new Intent(
                    StringDecoder.decode(
                    "",
                    ""));
            if (useDeepLink) {
                marketIntent.setData(Uri.parse(deepLinkPrefix + packageName
                        + StringDecoder.decode(
                        "",
                                "") + getQueryParam(context)));
            } else {
                marketIntent.setData(Uri.parse(deepLinkPrefix + packageName));
            }
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When the store app is missing, the intent stays unpinned and any handler may take
            // it.
            if (AppUtils.isAppInstalled(context, marketPackage)) {
                // 已安装时指定由该应用打开
                marketIntent.setPackage(marketPackage);
            }
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // Falls back to the same link with no target package; an ActivityNotFoundException
            // there is only printed.
            openWebUrl(context, packageName, useDeepLink);
        }
    }

}
