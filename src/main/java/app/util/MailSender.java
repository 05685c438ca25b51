/*
 * Builds a feedback mail with device details and an attached log, and hands it to a mail app.
 * buildBody fills the template and appends the app version, device model, OS release, screen size,
 * locale, time zone and a remote config value, then the caller's text. sendMail writes that body
 * through DebugLogger and rebuilds the zip of the primary file from CacheDirManager.
 * startMailIntent attaches the zip if it is fresh and otherwise the raw file, and if the chosen
 * mail app cannot take the intent, it sends it again with no package.
 */
package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;

import app.hosting.RemoteHostingConfig;
import app.options.ItemListViewModel;
import app.rating.RatePromptTexts;
import app.report.ErrorReporter;
import app.resources.StringIds;
import app.res2.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class MailSender {
    /**
     * Text placed at the start of every mail body after two replacements; it is also passed to
     * AppUtils.getFileUri along with the attachment.
     */
    private String template = "";
    private String recipient = "";

    public MailSender(String template, String recipient) {
        this.template = template;
        this.recipient = recipient;
    }

    /**
     * 自动生成内容
     */
    private String buildBody(Context context, String orderParam) {
        // Two decoded placeholders are replaced first; the rest is appended in a fixed order,
        // separated by decoded strings and newlines.
        String result = template.replace(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""));
        result = result.replace(
                StringDecoder.decode("", ""),
                StringDecoder.decode("", ""));
        result += StringDecoder.decode("", "");
        result += FileActions.getPrefix(context, getVersionName(context));
        result += "\n";
        result += Build.MODEL;
        result += StringDecoder.decode("", "");
        result += Build.VERSION.RELEASE;
        result += StringDecoder.decode("", "");
        result += context.getResources().getDisplayMetrics().widthPixels;
        result += StringDecoder.decode("", "");
        result += context.getResources().getDisplayMetrics().heightPixels;
        result += "\n";
        // Language and country come from the locale in the resources' current configuration.
        Locale locale = context.getResources().getConfiguration().locale;
        result += locale.getLanguage();
        result += StringDecoder.decode("", "");
        result += locale.getCountry();
        result += StringDecoder.decode("", "");
        result += TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);
        result += StringDecoder.decode("", "");
        result += RemoteHostingConfig.getInstance().getConfigString(context, StringDecoder.decode("",
                ""),
                StringDecoder.decode("", ""));
        result += "\n\n";
        // The caller's text goes last, after a blank line.
        result += orderParam;
        return result;
    }

    private static String getVersionName(Context context) {
        String versionName = "";
        try {
            // Any lookup failure leaves the version empty instead of failing the mail.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 标记已设置时显示评分提示，随后清除标记
     */
    public static boolean consumeMailFlag(Context context) {
        boolean result = false;
        if (ItemListViewModel.shareSucceeded) {
            RatePromptTexts ratePromptTexts = new RatePromptTexts();
            result = ratePromptTexts.show(context);
        }
        // The flag is cleared even when no prompt was shown, so each time it is set it can trigger
        // at most one prompt.
        ItemListViewModel.shareSucceeded = false;
        return result;
    }

    public void sendMail(Context context, String orderParam) {
        DebugLogger.log(context, buildBody(context, orderParam));
        File zipFile = CacheDirManager.getInstance().getSecondaryFile(context);
        // The old zip is deleted first so that an outdated archive is not left beside the new log.
        if (zipFile.exists()) {
            zipFile.delete();
        }

        FileZipper fileZipper = new FileZipper();
        boolean zipped = fileZipper.zipFile(
                CacheDirManager.getInstance().getPrimaryFile(context),
                CacheDirManager.getInstance().getSecondaryFile(context));
        // A failed zip may leave a partial file, so it is removed, and startMailIntent then falls
        // back to the primary file.
        if (!zipped) {
            zipFile = CacheDirManager.getInstance().getSecondaryFile(context);
            if (zipFile.exists()) {
                zipFile.delete();
            }
        }
    }

    /**
     * 是否发起成功
     */
    public boolean startMailIntent(Context context, String param) {
        boolean result = false;

        ArrayList<Uri> uriList = new ArrayList<Uri>();
        File logFile = null;
        File zipFile = CacheDirManager.getInstance().getSecondaryFile(context);
        File primaryFile = CacheDirManager.getInstance().getPrimaryFile(context);
        // 压缩日志存在且与原始日志的修改时间相差不到两分钟时使用压缩日志
        if (zipFile.exists() && Math.abs(zipFile.lastModified() - primaryFile.lastModified()) < 2 * 60 * 1000) {
            logFile = zipFile;
        } else if (primaryFile.exists()) {
            logFile = primaryFile;
        }

        // With no log file, the mail goes out with an empty attachment list.
        if (logFile != null) {
            uriList.add(AppUtils.getFileUri(context, logFile, template));
        }
        try {
            Intent it = new Intent(StringDecoder.decode("",
                    ""));
            it.setType(StringDecoder.decode("", ""));
            String[] tos = { recipient };

            it.putExtra(StringDecoder.decode("", ""), tos);
            it.putExtra(StringDecoder.decode("", ""), context.getString(StringIds.mailText));
            it.putExtra(StringDecoder.decode("", ""), buildBody(context, param));
            // Grants the receiving app read access to the attachment URI.
            it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.putParcelableArrayListExtra(StringDecoder.decode("", ""), uriList);

            // The first installed of two decoded package names is pinned as the handler; with
            // neither installed, the system chooses.
            if (AppUtils.isAppInstalled(context, StringDecoder.decode("",
                    ""))) {
                it.setPackage(StringDecoder.decode("", ""));
            } else if (AppUtils.isAppInstalled(context, StringDecoder.decode("",
                    ""))) {
                it.setPackage(StringDecoder.decode("", ""));
            }

            context.startActivity(it);
            // Success means an activity was started, not that a mail was sent.
            result = true;
            // On the first attempt, the mail type setting is updated only when the remote switch
            // allows it.
            if (RemoteConfig.isMailTypeUpdateEnabled(context)) {
                AppSettings.getInstance(context).setType(RemoteConfig.getMailType(context));
                AppSettings.getInstance(context).save(context);
            }
        } catch (ActivityNotFoundException e2) {
            // 指定的应用无法处理时，不指定包名再试一次
            ErrorReporter.getInstance().report(context, e2);
            e2.printStackTrace();
            try {
                e2.printStackTrace();
                Intent it = new Intent(StringDecoder.decode("", ""));
                it.setType(StringDecoder.decode("", ""));
                String[] tos = { recipient };
                it.putExtra(StringDecoder.decode("", ""), tos);
                it.putExtra(StringDecoder.decode("", ""), context.getString(StringIds.mailText));
                it.putExtra(StringDecoder.decode("", ""), buildBody(context, param));
                it.putParcelableArrayListExtra(StringDecoder.decode("", ""), uriList);
                it.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(it);
                // The fallback stores the remote mail type without checking
                // isMailTypeUpdateEnabled.
                AppSettings.getInstance(context).setType(RemoteConfig.getMailType(context));
                AppSettings.getInstance(context).save(context);
                result = true;
            } catch (ActivityNotFoundException e) {
                // If the retry also fails, result stays false.
                ErrorReporter.getInstance().report(context, e2);
                e.printStackTrace();
            }
        }
        return result;
    }

}
