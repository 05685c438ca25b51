/*
 * Shows one image, passed as the "uri" intent extra, in a PhotoView, and lets the user save or
 * share it. Saving waits for AdSection.showAd to report the ad closed. It then copies the image on
 * a worker thread into the storage folder from FileHelper and posts message 1 to a main-thread
 * handler. That handler dismisses the progress dialog, calls loadAd and shows a toast. Sharing
 * hands the same uri to FeatureFlags.shareToPackage as "image/jpeg".
 */
package app.video;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

import app.ads.AdSection;
import com.bumptech.glide.Glide;
import app.resources.ids.LayoutIds;
import app.resources.ids.StringIds;
import app.resources.ids.ViewIds;
import app.util.FeatureFlags;
import app.util.FileHelper;
import app.util.ProgressDialogHelper;
import app.util.ToastUtil;

public class StatusImageActivity extends BaseVideoActivity implements View.OnClickListener {

    private Uri    imageUri;
    private String fileName;
    private PhotoView photoView;

    /**
     * The no-arg Handler binds to the Looper of the thread that creates the activity, so the UI
     * work after a background save runs there. Only what == 1 is acted on.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ProgressDialogHelper.dismissProgressSafely(StatusImageActivity.this);
                loadAd();
                showToast(StringIds.stringLabel7);
            }
        }
    };

    @Override
    public void onClick(View paramView) {
        if (paramView.getId() == ViewIds.downloadButton) {
            AdSection.showAd(StatusImageActivity.this, new AdSection.AdCallback() {
                @Override
                public void onAdClosed() {
                    // The copy starts only from this callback, so it runs after the ad has closed.
                    saveImage();
                }
            });
        } else if (paramView.getId() == ViewIds.shareButton) {
            FeatureFlags.shareToPackage(this, "image/jpeg", imageUri);
        }
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(LayoutIds.imageViewerLayout);
        setSupportActionBar(findViewById(ViewIds.toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        photoView = findViewById(ViewIds.photoView);
        imageUri  = getIntent().getParcelableExtra("uri");

        // Without a uri there is nothing to show or save. The activity closes before any click
        // listener is attached, so saveImage and share never see a null imageUri.
        if (imageUri == null) {
            finish();
            return;
        }

        // fileName is not checked here. It is used only to name the saved copy.
        fileName = getIntent().getStringExtra("fileName");
        Glide.with(this).load(imageUri).into(photoView);

        findViewById(ViewIds.downloadButton).setOnClickListener(this);
        findViewById(ViewIds.shareButton).setOnClickListener(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        photoView = null;
        Glide.get(this).clearMemory();
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so items other than home are consumed here and never reach
        // the superclass.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults
    ) {
        // Permission results go to AdSection first, and then to the default handling.
        AdSection.handlePermissionResult(
                requestCode, permissions, grantResults, this
        );
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void saveImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // baseName strips any directory part from the extra, so "a/b/x.jpg" is saved as
                // "x.jpg" directly in the storage folder.
                File dst = new File(FileHelper.getStoragePath(
                        StatusImageActivity.this
                ), baseName(fileName));
                FeatureFlags.copyUriToFile(StatusImageActivity.this, imageUri, dst);
                // The toast and dialog calls are posted back to the main thread rather than run on
                // this worker thread.
                messageHandler.sendEmptyMessage(1);
            }
        }, "status image pre save").start();
    }

    private static String baseName(String name) {
        return name == null ? null : new File(name).getName();
    }

    public void showToast(int messageId) {
        ToastUtil.showMessage(
                this, getString(messageId), Toast.LENGTH_SHORT
        );
    }
}
