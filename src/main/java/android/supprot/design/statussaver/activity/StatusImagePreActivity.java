/*
 * Previews one status image passed as a serializable "record" extra, loading it with Glide from
 * the item's local file when that file exists and from its URL otherwise. The save button starts a
 * background save once storage permission is held, and the share button passes the item and
 * optional banner share text to ShareHelper.
 */
package android.supprot.design.statussaver.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;

import unnamed.AdsHelper;
import com.bumptech.glide.Glide;
import unnamed.MediaItem;
import unnamed.PermissionHelper;
import unnamed.R;
import unnamed.ShareHelper;

public class StatusImagePreActivity extends AppCompatActivity implements View.OnClickListener {

    MediaItem mediaItem;
    private PhotoView photoView;
    /**
     * Created per activity and bound to it; no method in this class posts to it.
     */
    Handler handler = new PreviewHandler(this);

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_save) {
            // save image
            if (PermissionHelper.checkStoragePermission(this, new SaveImageCallback(this))) {
                // Runs only when permission is already held; otherwise nothing starts here and
                // PermissionHelper is given SaveImageCallback for the later answer.
                saveImage();
            }
        } else if (v.getId() == R.id.iv_share_whatsapps) {
            // share on whatsapp
            String shareText = "";
            AdsHelper.Banner banner = AdsHelper.banner;
            if (banner != null) {
                // With no banner the text stays empty and the item is still shared.
                shareText = banner.getShareText();
            }
            ShareHelper.share(this, mediaItem, shareText);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().֏("");
        getSupportActionBar().ށ(true);
        photoView = (PhotoView) findViewById(R.id.iv_zoom);
        mediaItem = (MediaItem) getIntent().getSerializableExtra("record");

        // Without a record there is nothing to load, and the return matters because finish() does
        // not end onCreate by itself.
        if (mediaItem == null) {
            finish();
            return;
        }
        File file = mediaItem.getFile(StatusImagePreActivity.this);
        if (file.exists()) {
            Glide.with(StatusImagePreActivity.this).load(file.getAbsolutePath()).into(photoView);
        } else {
            Glide.with(StatusImagePreActivity.this).load(mediaItem.getUrl()).into(photoView);
        }
        findViewById(R.id.iv_save).setOnClickListener(this);
        findViewById(R.id.iv_share_whatsapps).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.photoView = null;
        // Glide's memory cache is cleared along with the view reference, so decoded images are
        // dropped from the cache when this screen closes.
        Glide.get((Context) this).clearMemory();
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so none reach the superclass.
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] strArr, int[] iArr) {
        PermissionHelper.handleResult(requestCode, strArr, iArr, this);
        super.onRequestPermissionsResult(requestCode, strArr, iArr);
    }

    public void saveImage() {
        new Thread(new SaveImageTask(this), "status image pre save").start();
    }
}
