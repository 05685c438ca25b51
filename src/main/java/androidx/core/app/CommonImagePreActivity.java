/*
 * Shows one downloaded record as a zoomable image, optionally with a site watermark, share and
 * settings actions, and an interstitial ad on exit. onCreate reads the Record from the "record"
 * intent extra and finishes at once if there is none. Otherwise Glide loads the local file if it
 * exists, or the record's title string if it does not. When enabled, a watermark with the domain
 * label of the record's URL is measured once after layout and then moved on every matrix change of
 * the PhotoView so it follows the image's top-right corner. Back and toolbar-up both close the
 * screen either directly or through showInterstitial, depending on a remote flag.
 */
package androidx.core.app;

import android.content.Context;
import android.graphics.RectF;
import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.OnMatrixChangedListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import app.callback.BoolStateListener;
import app.util.Analytics;
import app.util.FileActions;
import app.util.NoticeHelper;
import app.util.RemoteConfig;
import hd.video.downloader.app.hdvideodownloaderapp.R;

public abstract class CommonImagePreActivity extends AppCompatActivity {

    private PhotoView photoView;
    private RelativeLayout watermarkView;
    private ImageView watermarkIcon;
    private TextView watermarkTitle;

    /**
     * Filled by the runnable posted after layout; while either value is still 0, the matrix
     * listener keeps the watermark invisible.
     */
    private int watermarkWidth;
    private int watermarkHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_pre);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        photoView = (PhotoView) findViewById(R.id.iv_zoom);

        watermarkView = (RelativeLayout) findViewById(R.id.watermark_view);
        watermarkIcon = (ImageView) findViewById(R.id.watermark_icon);
        watermarkTitle = (TextView) findViewById(R.id.watermark_title);

        // Without a record nothing can be shown, so the screen finishes; the return keeps the code
        // below from running with a null record.
        final Record record = (Record) getIntent().getSerializableExtra("record");

        if (record == null){
            finish();
            return;
        }

        // If the local file is missing, the record's title string is passed to Glide as the load
        // source.
        File file = record.getFile(this);
        if (file.exists()) {
            // The path is lowercased, so ".GIF" and ".gif" both take the GIF branch.
            if (file.getAbsolutePath().toLowerCase().endsWith(".gif")) {
                com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> typeRequest = Glide.with(this).load(file.getAbsolutePath());
                typeRequest.diskCacheStrategy(DiskCacheStrategy.NONE);
                typeRequest.into(photoView);
            } else {
                Glide.with(this).load(file.getAbsolutePath()).into(photoView);
            }
        } else {
            Glide.with(this).load(record.getTitle()).into(photoView);
        }

        Analytics.trackScreen(this, "view image");

        // Preloading here lets back or up show the interstitial without waiting for it to load.
        if (RemoteConfig.isImageAdEnabled(this)) {
            preloadInterstitial();
        }

        //添加水印

        watermarkView.setVisibility(View.INVISIBLE);
        // The container is INVISIBLE rather than GONE, so it still takes part in layout and the
        // posted runnable can read its real size; the icon is removed entirely.
        watermarkIcon.setVisibility(View.GONE);

        if (RemoteConfig.isWatermarkEnabled(this)) {

            // The watermark is set up only when the URL is non-empty and yields a non-empty domain
            // label; otherwise it stays invisible.
            String fatherLink = record.getUrl();
            if (!TextUtils.isEmpty(fatherLink)) {

                String siteName = NoticeHelper.getDomainLabel(fatherLink);
                if (!TextUtils.isEmpty(siteName)) {

                    watermarkTitle.setText(siteName);
                    // post runs after the pending layout pass, so getWidth and getHeight return
                    // measured sizes rather than 0.
                    watermarkView.post(new Runnable() {
                        @Override
                        public void run() {
                            watermarkWidth = watermarkView.getWidth();
                            watermarkHeight = watermarkView.getHeight();

                        }
                    });


                    photoView.setOnMatrixChangeListener(new OnMatrixChangedListener() {
                        @Override
                        public void onMatrixChanged(RectF rectF) {

                            if (watermarkWidth != 0 && watermarkHeight != 0) {
                                watermarkView.setVisibility(View.VISIBLE);
                                // Margins are derived from the displayed image rectangle. Example:
                                // right 1080, top 300, bottom 1500, width 200, height 60 gives
                                // margins left 880, top 300, right 1500, bottom 360.
                                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                        new RelativeLayout.MarginLayoutParams(watermarkView.getLayoutParams())
                                );

                                ((RelativeLayout.MarginLayoutParams) lp).setMargins(
                                        (int) (rectF.right - watermarkWidth),
                                        (int) rectF.top,
                                        (int) rectF.bottom,
                                        (int) (rectF.top + watermarkHeight)
                                );

                                watermarkView.setLayoutParams(lp);
                            } else {
                                watermarkView.setVisibility(View.INVISIBLE);
                            }

                        }
                    });

                }
            }

        }

        final View actionLayout = findViewById(R.id.action_layout);
        // The subclass decides whether the share and settings bar is shown; when it is hidden,
        // neither click listener is attached.
        if (isActionLayoutVisible()) {
            actionLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.share_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileActions.shareRecord(CommonImagePreActivity.this, record, getPackageName(), getString(R.string.share_with_friend));
                }
            });

            findViewById(R.id.setting_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSettings(record);
                }
            });
        } else {
            actionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This drops the view reference, clears Glide's in-memory cache and requests a garbage
        // collection as the screen goes away.
        this.photoView = null;

        Glide.get((Context) this).clearMemory();
        System.gc();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed. With image ads enabled, the screen closes only from
        // onChanged (the ad finished or none was shown); onDismissed does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (RemoteConfig.isImageAdEnabled(this)) {
                showInterstitial(new BoolStateListener() {
                    @Override
                    public void onChanged(boolean isShowAd) {
                        finish();
                    }

                    @Override
                    public void onDismissed() {

                    }
                });
            } else {
                finish();
            }

            return true;

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Up behaves like back, but the method still returns the superclass result rather than
        // true.
        if (id == android.R.id.home) {

            if (RemoteConfig.isImageAdEnabled(CommonImagePreActivity.this)) {
                showInterstitial(new BoolStateListener() {
                    @Override
                    public void onChanged(boolean isShowAd) {
                        finish();
                    }

                    @Override
                    public void onDismissed() {

                    }
                });
            } else {
                finish();

            }


        }


        return super.onOptionsItemSelected(item);
    }

    public abstract void showSettings(final Record record);

    public abstract boolean isActionLayoutVisible();

    public abstract void preloadInterstitial();

    /**
     * Implementations must eventually call onChanged, because the listeners here finish the screen
     * only from onChanged.
     */
    public abstract void showInterstitial(BoolStateListener listener);
}
