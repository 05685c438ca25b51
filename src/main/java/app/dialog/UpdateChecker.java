/*
 * Reads a stored JSON config for an update entry. If the entry names a version code higher than
 * the installed one and a package that is not yet installed, it shows an alert that can open that
 * package's store page. The alert appears only on every fifth check that qualifies, counted by a
 * stored counter. Button clicks and any failure during the check are sent as events, and failures
 * also go to the error reporter.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;

import app.download2.DownloadFourConfig;
import prefs.PrefsStore;
import app.util.AppLauncher;
import app.util.AppUtils;
import app.util.EventReporter;
import app.util.SettingsStore;
import app.report.ErrorReporter;

public class UpdateChecker {

    /**
     * The title and button labels come from resource strings; any exception while building or
     * showing the alert is only logged.
     */
    private void showUpdateDialog(final Context context, final String googleId,
                                  String dialogMessage) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(2131821110));
            builder.setMessage(dialogMessage);
            builder.setPositiveButton(
                    context.getString(2131821288),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Update opens the store page of the configured package id, then reports
                            // the click.
                            DownloadFourConfig.getInstance().openMarket(context, googleId);
                            EventReporter.sendEvent(context,
                                    "update_dialog",
                                    "click_update");
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(
                    context.getString(2131820860),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            EventReporter.sendEvent(context,
                                    "update_dialog",
                                    "click_later");
                            dialog.dismiss();
                        }
                    });
            builder.create();
            builder.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void check(Context context) {
        // Returns at once unless AppLauncher reports an official install.
        if (!AppLauncher.isOfficialInstall(context)) {
            return;
        }
        boolean shouldCheck = true;
        String resStr = PrefsStore.readConfig(context);
        // An empty config skips the whole check, with no event and no counter change.
        if (TextUtils.isEmpty(resStr)) {
            shouldCheck = false;
        }
        if (shouldCheck) {
            try {
                JSONObject jsonObject = new JSONObject(resStr);
                // A config with no update key ends the check without touching the counter.
                if (!jsonObject.has("update")) {
                    return;
                }
                JSONObject updateObj = jsonObject.optJSONObject("update");
                // Missing fields default to 0 or an empty string, and any one of these stops the
                // check.
                int appVer = updateObj.optInt("app_ver", 0);
                String googleId = updateObj.optString("package", "");
                String dialogMessage = updateObj.optString("info", "");
                if (appVer == 0 || TextUtils.isEmpty(googleId) ||
                        TextUtils.isEmpty(dialogMessage)) {
                    shouldCheck = false;
                }
                if (shouldCheck) {
                    String packageName = context.getPackageName();
                    PackageInfo info = context.getPackageManager()
                            .getPackageInfo(packageName, 0);
                    int versionCode = info.versionCode;
                    // For example, app_ver 42 against an installed versionCode of 41 goes on,
                    // while 42 against 42 stops.
                    shouldCheck = appVer > versionCode;
                }
                if (shouldCheck) {
                    // If the package named in the config is already installed, no dialog is shown.
                    shouldCheck = !AppUtils.isAppInstalled(context, googleId);
                }
                if (shouldCheck) {
                    // The dialog is shown on every fifth check; the counter wraps at 10000
                    int count = SettingsStore.getInstance(context).getCount();
                    // A stored count of 0 shows the dialog and becomes 1; counts 1 to 4 pass
                    // without it, and 5 shows it again.
                    if (count % 5 == 0) {
                        showUpdateDialog(context, googleId, dialogMessage);
                    }
                    SettingsStore.getInstance(context).setCount(count + 1);
                    // Because 10000 is a multiple of 5, resetting to 0 keeps the every-fifth cycle
                    // in step.
                    if (SettingsStore.getInstance(context).getCount() == 10000) {
                        SettingsStore.getInstance(context).setCount(0);
                    }
                    // Written back with save, so the next check sees the new count.
                    SettingsStore.getInstance(context).save(context);
                }
            } catch (Exception e) {
                // JSON parse errors and package lookup failures end up here.
                e.printStackTrace();
                EventReporter.sendEvent(context,
                        "update_dialog",
                        "exception");
                ErrorReporter.getInstance().report(context, e);
            }
        }
    }
}
