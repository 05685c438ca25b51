/*
 * Deferred share: once storage permission is granted, it shares the sheet listener's record with
 * the same package name and message string that the immediate share uses.
 */
package app.finished;

import app.util.FileActions;

import app.download2.StoragePermissions;

class SharePermissionCallback implements StoragePermissions.PermissionCallback {
  final SheetActionListener listener;

  SharePermissionCallback(final SheetActionListener listener) {
    this.listener = listener;
  }

  @Override
  public void onGranted() {
    FileActions.shareRecord(listener.adapter.activity, listener.record,
        "hd.video.downloader.app.hdvideodownloaderapp",
        listener.adapter.activity.getString(2131820591));
  }
}
