/*
 * Shows a grid of recommended sites, hands the chosen one back to the rest of the app, then
 * closes. The list is built once in onCreate: up to five tiles from BannerFactory, each skipped
 * when null, followed by whatever SiteProvider returns. A tap either opens the tile through the
 * DownloadFourConfig deep link or posts an OpenUrlEvent on the default EventBus after a delay.
 * Either way the tap logs the site name and finishes the activity.
 */
package video.downloader.hd.videodownloaderhd.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import app.util.Analytics;
import app.report.ErrorReporter;
import app.event.OpenUrlEvent;
import app.download2.DownloadFourConfig;
import app.model.RecordInfo;
import app.picker.GridAdapter;
import app.util.BannerFactory;
import unnamed.SiteProvider;

public class FavouriteSiteActivity extends FatherActivity {
    /**
     * The order here is the grid order. The adapter reads this same list and item clicks index
     * into it by position, so it must not change after the adapter is set.
     */
    ArrayList<RecordInfo> siteList = new ArrayList<>();

    /**
     * Any factory call may return null, so the grid holds zero to five banner tiles ahead of the
     * provider's sites. A null or empty provider list adds nothing.
     */
    private void loadSites() {
        RecordInfo site = BannerFactory.createPrimary(this);
        if (site != null) {
            siteList.add(site);
        }
        site = BannerFactory.createSecondary(this);
        if (site != null) {
            siteList.add(site);
        }
        site = BannerFactory.createTertiary(this);
        if (site != null) {
            siteList.add(site);
        }
        site = BannerFactory.createQuaternary(this);
        if (site != null) {
            siteList.add(site);
        }
        site = BannerFactory.createQuinary(this);
        if (site != null) {
            siteList.add(site);
        }
        ArrayList<RecordInfo> sites = SiteProvider.getSiteList(this);
        if (sites != null && sites.size() > 0) {
            siteList.addAll(sites);
        }
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_site);
        loadSites();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.recommended_sites).toUpperCase());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        GridView gridView = findViewById(R.id.grid_view);
        GridAdapter adapter = new GridAdapter(this, siteList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final RecordInfo site = siteList.get(position);
                // Kind 4 is the tile opened through the app launcher (a deep link), as on the home page.
                if (site.getIndex() == 4) {
                    DownloadFourConfig.getInstance().openDeepLink(FavouriteSiteActivity.this, site.getDescription());
                } else {
                    try {
                        // The URL is posted 800 ms later, by which time finish() below has already
                        // started closing this screen. The Handler is created on the main thread,
                        // so the event is posted from the main thread too.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                EventBus.getDefault().post(new OpenUrlEvent(site.getDescription()));
                            }
                        }, 800);
                    } catch (Exception e) {
                        ErrorReporter.getInstance().report(FavouriteSiteActivity.this, e);
                        e.printStackTrace();
                    }
                }

                // The site name is logged for both paths.
                Analytics.logEvent(FavouriteSiteActivity.this, "video site touch item", site.getName());
                // Every tap closes the screen, whichever path was taken.
                finish();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // The home case also falls through to the superclass result, and the activity is finishing
        // either way.
        return super.onOptionsItemSelected(item);
    }
}
