package android.supprot.design.widgit.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

import unnamed.AnalyticsHelper;
import unnamed.DisplayUtils;
import unnamed.ImageItem;
import com.bumptech.glide.Glide;
import unnamed.MediaItem;
import unnamed.PermissionChecker;
import unnamed.PermissionDialog;
import unnamed.StringDecoder;
import unnamed.id;
import unnamed.layout;

public abstract class CommonImagePreActivity extends AppCompatActivity {

    private PhotoView photoView;
    RelativeLayout watermarkView;
    private ImageView watermarkIcon;
    private TextView watermarkTitle;

    int imageWidth;
    int imageHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout.activity_image_pre);
        setSupportActionBar((Toolbar) findViewById(id.toolbar));
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        photoView = findViewById(id.iv_zoom);
        watermarkView = findViewById(id.watermark_view);
        watermarkIcon = findViewById(id.watermark_icon);
        watermarkTitle = findViewById(id.watermark_title);

        MediaItem item = (MediaItem) getIntent().getSerializableExtra(StringDecoder.decode(""));
        if (null == item) {
            finish();
            return;
        }
        File file = item.getFile(this);
        if (file.exists()) {
            Glide.with(this).load(file.getAbsolutePath()).into(photoView);
        } else {
            Glide.with(this).load(item.getUrl()).into(photoView);
        }

        AnalyticsHelper.logScreen(this, StringDecoder.decode(""));
        if (PermissionChecker.isPreviewDialogEnabled(this)) {
            PermissionDialog.getInstance().preload(this, getPreviewItems());
        }

        watermarkView.setVisibility(View.INVISIBLE);
        watermarkIcon.setVisibility(View.GONE);

        if (!PermissionChecker.isWatermarkEnabled(this)) {
            return;
        }
        String name = item.getSource();
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String result = DisplayUtils.getWatermarkTitle(name);
        if (TextUtils.isEmpty(result)) {
            return;
        }

        watermarkTitle.setText(result);

        watermarkView.post(new WatermarkLayoutListener(this));

        photoView.setOnMatrixChangeListener(new MatrixChangeListener(this));
    }

    public abstract ArrayList<ImageItem> getPreviewItems();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        photoView = null;
        Glide.get((Context) this).clearMemory();
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (PermissionChecker.isPreviewDialogEnabled(this)) {
                PermissionDialog.getInstance().show(this, new KeyBackListener(this));
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (PermissionChecker.isPreviewDialogEnabled(this)) {
                PermissionDialog.getInstance().show(this, new HomeBackListener(this));
            } else {
                finish();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
