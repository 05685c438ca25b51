/*
 * Handles every row of the finished-file action sheet for one record, dispatching on the clicked
 * view's id to rename, open the stored URL, show the download location, share or confirm deletion.
 * It works through the adapter's activity, audioInfoCache and confirmDelete, and dismisses the
 * adapter's current sheet after any click.
 */
package app.finished;

import android.supprot.design.widgit.vo.Record;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import app.util.Analytics;
import app.util.FileActions;

import app.download2.RecordActions;
import app.download2.StoragePermissions;

class SheetActionListener implements View.OnClickListener {
  final FinishedAdapter adapter;
  final Record record;

  SheetActionListener(final FinishedAdapter adapter, final Record record) {
    this.adapter = adapter;
    this.record = record;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.vt_rename:
        Analytics.sendEvent(adapter.activity, "Finished_Fragment", "rename");
        FileActions.showRenameDialog(adapter.activity, record,
            adapter.activity.getString(2131820590),
            adapter.activity.getString(2131820666),
            adapter,
            adapter.audioInfoCache
        );
        break;
      case R.id.vt_goto:
        Analytics.sendEvent(adapter.activity, "Finished_Fragment", "go_to_website");
        RecordActions.openUrlInApp(adapter.activity, record.getFileName());
        break;
      case R.id.vt_download_location:
        Analytics.sendEvent(adapter.activity, "Finished_Fragment", "download_location");
        // The dialog shows the absolute path; its positive button only closes it and its negative
        // button copies the path.
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        builder.setTitle(adapter.activity.getString(2131821114));
        builder.setMessage(record.getFileAbsolutePath(adapter.activity));
        builder.setPositiveButton(adapter.activity.getString(2131820588), new NoOpClickListener(this));
        builder.setNegativeButton(adapter.activity.getString(2131820737), new OpenPathClickListener(this));
        builder.show();
        break;
      case R.id.vt_share:
        Analytics.sendEvent(adapter.activity, "Finished_Fragment", "click_share");
        // If permission is already held the share runs now; otherwise SharePermissionCallback runs
        // the same share once permission is granted.
        if (StoragePermissions.requestStoragePermission(adapter.activity, new SharePermissionCallback(this))) {
          FileActions.shareRecord(adapter.activity, record,
              "hd.video.downloader.app.hdvideodownloaderapp",
              adapter.activity.getString(2131820591));
        }
        break;
      case R.id.vt_delete:
        Analytics.sendEvent(adapter.activity, "Finished_Fragment", "delete");
        adapter.confirmDelete(record);
        break;
    }

    // Runs after every branch, including ids not listed, and targets the adapter's latest sheet,
    // which is the one holding these rows because showActionSheet replaces it each time.
    adapter.actionSheet.dismiss();
  }
}
