/*
 * Shared base activity that keeps a failure in the themed base setup from crashing the app. It
 * also handles the result of the storage permission request made with code 12. A grant resumes the
 * callback that StoragePermissions holds as pending. A denial either asks again, while Android
 * still allows a rationale, or shows a dialog that leads to the app's system settings page.
 * Results for any other request code go to the superclass.
 */
package video.downloader.hd.videodownloaderhd.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import app.report.ErrorReporter;
import app.download2.StoragePermissions;

import video.downloader.hd.videodownloaderhd.theme.BaseThemeActivity;

public class FatherActivity extends BaseThemeActivity {


    /**
     * Builds the dialog from the open_permission_setting layout. The close icon only dismisses it.
     * The settings button dismisses it and opens this package's details page in system settings,
     * where the permission can be turned on by hand. A failure to start that screen is only
     * printed.
     */
    private void showPermissionDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View root = LayoutInflater.from(this).inflate(R.layout.open_permission_setting, null);
        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        root.findViewById(R.id.tv_update_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    Uri uri = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.setView(root);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // An exception from the themed base setup is printed and reported instead of crashing, so
        // subclasses still go on with their own onCreate.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(this, e);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 12:
                // An empty result array counts as a denial, and only the first entry is checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    StoragePermissions.PermissionCallback callback = StoragePermissions.getPendingCallback();
                    if (callback != null) {
                        callback.onGranted();
                    }
                } else {
                    // This returns false after the user denies with "don't ask again", when a new
                    // request would get no prompt, so the dialog points to settings instead.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showPermissionDialog();
                    } else {
                        // The same pending callback is handed back, so a later grant still reaches
                        // it.
                        StoragePermissions.requestStoragePermission(this, StoragePermissions.getPendingCallback());
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}
