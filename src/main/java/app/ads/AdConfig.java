package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * Asks for access to the statuses folder (Android R on): a prompt shows the folder's path, then
 * the system folder picker opens at it. The caller's onActivityResult receives the picked tree
 * under request code 10236.
 */
public class AdConfig {
    public static final int REQUEST_CODE_STATUSES_FOLDER = 10236;

    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    /**
     * @param statusesFolderSuffix the folder's path under the primary storage
     * @param darkMode shows the prompt in the dark theme
     */
    public static void showPath(final Activity activity, final String statusesFolderSuffix, boolean darkMode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        int theme = darkMode ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
        new AlertDialog.Builder(activity, theme)
                .setTitle(R.string.status_access_title)
                .setMessage(activity.getString(R.string.status_access_message, statusesFolderSuffix))
                .setPositiveButton(R.string.status_access_allow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openFolderPicker(activity, statusesFolderSuffix);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static void openFolderPicker(Activity activity, String statusesFolderSuffix) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri initial = DocumentsContract.buildDocumentUri(EXTERNAL_STORAGE_AUTHORITY,
                    "primary:" + statusesFolderSuffix);
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initial);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_STATUSES_FOLDER);
    }
}
