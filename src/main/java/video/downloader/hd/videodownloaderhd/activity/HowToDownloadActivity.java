/*
 * Shows the download guide as swipeable pages. Each of the four pages is created with its index
 * and handed the pager, and then all four go to one fragment adapter.
 */
package video.downloader.hd.videodownloaderhd.activity;

import android.os.Bundle;
import android.supprot.design.widgit.view.MyViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.download.finished.HelpFragment;
import app.finished.PagerFragmentAdapter;
import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * The "how to download" guide: four pages of HelpFragment in a pager; the pages have their own previous / next
 * buttons too.
 */
public class HowToDownloadActivity extends AppCompatActivity {

    public MyViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        viewPager = findViewById(R.id.viewpager);
        ArrayList<Fragment> pages = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            HelpFragment page = HelpFragment.newInstance(i);
            // Each page gets its own index along with the same pager view that the adapter below
            // fills.
            page.bindPager(i, viewPager);
            pages.add(page);
        }
        viewPager.setAdapter(new PagerFragmentAdapter(getSupportFragmentManager(), pages));
        viewPager.setEnableScroll(true);
        // With a limit of 3 on each side and only four pages, every page stays created whichever
        // page is showing.
        viewPager.setOffscreenPageLimit(3);
    }
}
