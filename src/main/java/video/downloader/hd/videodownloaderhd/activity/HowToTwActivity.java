/*
 * A three-page help guide in a swipeable pager. onCreate builds HelpFragment pages for indexes 0
 * to 2 and binds each one to the pager with its index. It also tells each page whether the guide
 * was opened from the main page, then sets the pages on a fragment adapter. Closing with back logs
 * an analytics event.
 */
package video.downloader.hd.videodownloaderhd.activity;

import android.os.Bundle;
import android.supprot.design.widgit.view.MyViewPager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.util.ArrayList;

import app.util.Analytics;
import app.download.finished.HelpFragment;
import app.finished.PagerFragmentAdapter;

public class HowToTwActivity extends AppCompatActivity {
    public MyViewPager viewPager;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logs only the back-button close; other ways of leaving the guide are not logged here.
        Analytics.logEvent(this, "twitter guide", "直接关闭");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        this.viewPager = (MyViewPager) findViewById(R.id.viewpager);
        // Defaults to false when the launching intent carries no bFromMainPage extra. Every page
        // gets the same value.
        boolean bFromMainPage = getIntent().getBooleanExtra("bFromMainPage", false);
        ArrayList<Fragment> frags = new ArrayList<>();
        Fragment fragment = HelpFragment.newInstance(0);
        HelpFragment helpFrag = (HelpFragment) fragment;
        helpFrag.bindPager(0, this.viewPager);
        helpFrag.setFromMainPage(bFromMainPage);
        frags.add(fragment);
        fragment = HelpFragment.newInstance(1);
        helpFrag = (HelpFragment) fragment;
        helpFrag.bindPager(1, this.viewPager);
        helpFrag.setFromMainPage(bFromMainPage);
        frags.add(fragment);
        fragment = HelpFragment.newInstance(2);
        helpFrag = (HelpFragment) fragment;
        helpFrag.bindPager(2, this.viewPager);
        helpFrag.setFromMainPage(bFromMainPage);
        frags.add(fragment);
        this.viewPager.setAdapter(new PagerFragmentAdapter(getSupportFragmentManager(), frags));
        this.viewPager.setEnableScroll(true);
        // A limit of 2 keeps both other pages alive around the current one, so none of the three
        // fragments is dropped while swiping.
        this.viewPager.setOffscreenPageLimit(2);
    }
}
