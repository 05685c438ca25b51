/*
 * Handles runtime permission prompts. On Android 13 and later it checks only the notification
 * permission; on earlier versions it checks external storage read and write, skipped for legacy
 * storage and one Android 10 manufacturer case. When the permission is already held, the caller's
 * callback runs at once. Otherwise the system prompt or a custom rationale dialog is shown, and
 * the callback is parked in a single static slot that a new request overwrites. getPendingCallback
 * hands the parked callback over once and clears the slot, and closing the dialog also clears it,
 * so that callback never runs.
 */
package app.download2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.report.ErrorReporter;
import app.storage.StorageAccess;
import app.util.EventReporter;
import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * 存储权限工具类，负责处理权限请求和相关对话框
 */
public class StoragePermissions {

    /**
     * These request codes go to requestPermissions, and keeping 12 and 13 distinct lets a
     * permission result tell a storage request from a notification request.
     */
    private static final int REQUEST_PERMISSION_CODE = 12;
    private static final int NOTIFICATION_PERMISSION_CODE = 13;

    // 存储权限请求回调接口
    public interface PermissionCallback {
        /**
         * 权限授予成功时的回调
         */
        void onGranted();
    }

    // 存储等待权限授予后执行的回调
    private static PermissionCallback pendingCallback;


    /**
     * 请求存储权限，如有必要会显示解释对话框
     * @param activity 当前Activity
     * @param callback 权限授予后的回调
     * @return 是否已有权限
     */
    public static boolean requestStoragePermission(Activity activity, PermissionCallback callback) {
        // Returns true only when storage is legacy or both permissions are held. The callback is
        // never called here; it is only parked when a prompt is needed.
        try {
            boolean granted = true;
            if (StorageAccess.isLegacyStorage()) {
                return true;
            }
            
            // 判断是否有读写存储权限
            boolean hasReadPermission = androidx.core.content.ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            boolean hasWritePermission = androidx.core.content.ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            // Both permissions must be granted, and if either is missing the prompt asks for read
            // and write together.
            boolean hasPermission = hasReadPermission && hasWritePermission;

            if (!hasPermission) {
                // 检查是否需要显示权限说明
                boolean shouldShowRationale = androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

                // 配置权限请求选项
                if (shouldShowRationale) {
                    // 显示自定义权限说明对话框
                    showRationaleDialog(activity, false);
                } else {
                    // 直接请求权限
                    androidx.core.app.ActivityCompat.requestPermissions(
                            activity,
                            new String[] {
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                            },
                            REQUEST_PERMISSION_CODE
                    );
                }
                // Also false on the dialog path, where closing the dialog clears the pending
                // callback with no request made.
                granted = false;
                // 保存回调以便后续执行
                pendingCallback = callback;
            }
            return granted;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception is reported and falls through to return false.
            ErrorReporter.getInstance().report(activity,e);
        }
        return false;
    }

    /**
     * 检查并请求必要的权限
     * @param activity 当前Activity
     * @param callback 权限授予后的回调
     */
    public static void checkAndRequestPermission(Activity activity, PermissionCallback callback) {
        try {
            // From API 33 only the notification permission is checked and the method returns
            // inside this branch, so it never reaches the storage checks on these versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {// api>=33
                boolean granted = androidx.core.content.ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
                // 如果已有权限，直接执行回调
                if (granted) {
                    // A null callback is allowed on every path: it is simply not called, or it is
                    // parked as null.
                    if (callback != null) {
                        callback.onGranted();
                    }
                } else {// 没有发送通知的权限
                    // Android 13+ 需要请求通知权限
                    boolean shouldShowNotificationRationale = androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.POST_NOTIFICATIONS);
                    if (shouldShowNotificationRationale) {
                        showRationaleDialog(activity, true);
                    } else {
                        androidx.core.app.ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.POST_NOTIFICATIONS},
                                NOTIFICATION_PERMISSION_CODE);
                        // The new-user event is sent only when the system prompt is requested
                        // directly, not when the rationale dialog is shown instead.
                        if (androidx.core.app.BaseSplashActivity.isNewUser) {
                            EventReporter.sendEventDirect(activity,"NewU_first_process","NewU_notice_page_show");
                        }
                    }
                    // 保存回调以便后续执行
                    pendingCallback = callback;
                }
                return;
            }
            if (StorageAccess.isLegacyStorage()) {
                if (callback != null) {
                    callback.onGranted();
                }
                return;
            }
            // On API 29 with this manufacturer string, the storage check is skipped and the
            // callback runs as if permission were granted.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && "OPPO".equalsIgnoreCase(Build.MANUFACTURER)) {
                if (callback != null) {
                    callback.onGranted();
                }
                return;
            }
            // 检查存储权限
            boolean hasPermission = androidx.core.content.ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    androidx.core.content.ContextCompat.checkSelfPermission(activity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            // 如果已有权限，直接执行回调
            if (hasPermission) {
                // When read and write are both held, the callback runs now. Otherwise
                // requestStoragePermission parks it, and its return value is ignored here.
                if (callback != null) {
                    callback.onGranted();
                }
                return;
            }
            // 请求存储权限
            requestStoragePermission(activity, callback);

        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(activity,e);
        }
    }

    /**
     * 获取当前等待的权限请求结果回调
     * 获取后等待中的回调会被清除
     * @return 权限请求回调，如果没有等待中的回调则返回null
     */
    public static PermissionCallback getPendingCallback() {
        // Reading and clearing in one call hands a parked callback out at most once; a second call
        // returns null until another request parks a new one.
        PermissionCallback callback = pendingCallback;
        pendingCallback = null;
        return callback;
    }

    /**
     * 显示权限请求的解释对话框
     *
     * @param activity 当前活动
     * @param isNotification 是否为通知权限
     */
    public static void showRationaleDialog(Activity activity,boolean isNotification) {
        // 创建对话框
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        // The view is inflated with no parent and attached through setView. The dialog is created
        // first so both click handlers can capture it for dismissal.
        View binding = LayoutInflater.from(activity).inflate(R.layout.need_permission,null);

        if(isNotification){
            TextView tvMessage = binding.findViewById(R.id.need_permission_des);
            // Only the notification case replaces the layout's message, formatting the app name
            // into the notice text; the storage case keeps the layout's own text.
            tvMessage.setText(activity.getString(R.string.need_notice_message, activity.getString(R.string.app_name)));
        }

        // 设置关闭按钮
        binding.findViewById(R.id.iv_close).setOnClickListener(v -> {
            // Closing drops the parked callback without calling it, so the caller gets no answer
            // for this request.
            pendingCallback = null;
            dialog.dismiss();
        });

        // 设置允许按钮
        binding.findViewById(R.id.tv_allow).setOnClickListener(v -> {
                // Allow keeps the parked callback and makes the same request, with the same code,
                // that the direct path would have made.
                if(isNotification){
                    androidx.core.app.ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.POST_NOTIFICATIONS},
                            NOTIFICATION_PERMISSION_CODE);
                }else {
                    androidx.core.app.ActivityCompat.requestPermissions(activity,
                            new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            REQUEST_PERMISSION_CODE);
                }

            dialog.dismiss();
        });

        // 显示对话框
        dialog.setView(binding);
        dialog.show();
    }

}
