/*
 * Shows one status image in a zoomable PhotoView and lets the user save or share it. onCreate
 * reads the MediaRecord passed under the "record" extra. Glide loads the record's local file when
 * that file exists and its URL otherwise. Saving copies the record's file into the save directory
 * on a worker thread, which then sends message 1 so the handler, on the main thread, refreshes the
 * ad and shows a toast. Sharing passes the record to FileUtil.shareFile with the package from
 * WhatsAppHelper, or an empty string when no helper instance exists.
 */
package android.support.design.statussaver.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.statussaver.R;
import android.support.design.statussaver.WhatsAppHelper;
import android.support.design.widget.activity.CommonAdActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

import unnamed.AdManager;
import unnamed.DialogUtil;
import unnamed.FileUtil;
import com.bumptech.glide.Glide;
import unnamed.MediaRecord;
import unnamed.PermissionHelper;
import unnamed.StorageUtil;
import unnamed.ToastUtil;

public class StatusImagePreActivity extends AppCompatActivity implements View.OnClickListener {

    private PhotoView photoView;

    private MediaRecord record;

    /**
     * Runs on the main thread and acts only on message 1, which saveImage's worker sends after the
     * copy call returns.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                DialogUtil.hideProgress(StatusImagePreActivity.this);
                AdManager.getInstance().refreshAd((Context) CommonAdActivity.getAdContext(StatusImagePreActivity.this));
                ToastUtil.show(StatusImagePreActivity.this, getString(R.string.saved_to_gallery), 0);
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().֏("");
        getSupportActionBar().ؠ(true);
        photoView = (PhotoView) findViewById(R.id.iv_zoom);

        // A missing record finishes the activity at once, and the return keeps the code below from
        // using a null record.
        record = (MediaRecord) getIntent().getSerializableExtra("record");
        if (record == null) {
            finish();
            return;
        }
        File f = record.getFile(this);
        // The local copy is preferred; the record's URL is used only when that file is absent.
        if (f.exists()) {
            Glide.with(this).load(f.getAbsolutePath()).into(photoView);
        } else {
            Glide.with(this).load(record.getUrl()).into(photoView);
        }

        findViewById(R.id.iv_save).setOnClickListener(this);
        findViewById(R.id.iv_share_whatsapps).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_save) {
            // A true return means the permission is already held, so the image is saved now.
            // Otherwise the callback saves later, once PermissionHelper handles the answer passed
            // on in onRequestPermissionsResult.
            if (PermissionHelper.checkPermission(this, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    saveImage();
                }
            })) {
                saveImage();
            }
        } else if (v.getId() == R.id.iv_share_whatsapps) {
            String shareTo = WhatsAppHelper.instance != null ? WhatsAppHelper.instance.getSharePackage() : "";
            FileUtil.shareFile(StatusImagePreActivity.this, record, shareTo);
        }
    }

    /**
     * The copy runs off the main thread, and the handler message brings completion back to the UI
     * thread for the toast.
     */
    public void saveImage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File f = record.getFile(StatusImagePreActivity.this);
                File saved = new File(StorageUtil.getSaveDir(StatusImagePreActivity.this), record.getFileName());
                FileUtil.copyFile(StatusImagePreActivity.this, f, saved);
                handler.sendEmptyMessage(1);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        photoView = null;
        // Clears Glide's in-memory cache when the preview is torn down.
        Glide.get((Context) this).clearMemory();
        System.gc();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to PermissionHelper, which was given the save callback in onClick.
        PermissionHelper.handleResult(requestCode, permissions, grantResults, this);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
