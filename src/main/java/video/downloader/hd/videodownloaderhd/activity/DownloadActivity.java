/*
 * Shows downloads on two tabs in a view pager: tab 0 holds the in-progress list and tab 1 the
 * finished list, and selectTab recolours the headers. Header clicks call selectTab with
 * moveContent true. Swipes reach it through the page-change listener with false, since the pager
 * has already moved. Each page change leaves edit or multi-select mode, refreshes the shown list
 * and logs a page-view event. onCreate picks the first tab from the "position" extra, may open a
 * passed-in record, and hands over to MainActivity when download settings are missing. A Handler
 * runs the delayed refresh and notification cleanup; the shared native banner is reloaded on
 * resume and torn down on destroy.
 */
package video.downloader.hd.videodownloaderhd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.view.MyViewPager;
import android.supprot.design.widgit.vo.Record;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.BaseSplashActivity;
import androidx.fragment.app.Fragment;
import android.supprot.design.widgit.life.RateFileLife;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

import event.RefreshEvent;

import app.settings.DownloadSettings;

import themes.BaseThemedActivity;


import app.ad.NativeBannerAd;

import app.ads2.InterstitialAdManager;
import app.ads2.NativeAdController;
import app.ads2.RewardedAdController;

import app.download.finished.FinishedDownloadsFragment;
import app.download.finished.FinishedFragment;

import app.download2.AppBootstrap;
import app.download2.DownloadNotifier;
import app.download2.RecordActions;

import app.finished.PagerFragmentAdapter;

import app.options.NotificationCancelViewModel;

import app.util.AppSettings;
import app.util.Analytics;
import app.util.DebugLogger;
import app.util.RemoteConfig;

import app.guard.TamperGuard;

import themes.ThemeManager;

import video.downloader.hd.activity.MainActivity;
import video.downloader.hd.activity.MyPlayerActivity;

public class DownloadActivity extends BaseThemedActivity implements View.OnClickListener {


	public Toolbar toolbar;
	/** Set while a list ad should not be placed; the lists read it. Nothing sets it yet. */
	public boolean adShown;
	TextView progressTabText;
	View progressTabIndicator;
	TextView finishTabText;
	View finishTabIndicator;
	private MyViewPager viewPager;
	private FinishedDownloadsFragment progressFragment;
	private FinishedFragment finishFragment;
	private NotificationCancelViewModel viewModel;

	/**
	 * Set when onCreate hands over to MainActivity; the download service is then not started here.
	 */
	private boolean restartingToMain;

	/**
	 * Pager indexes of the two fragments, matching the order in which onCreate adds them.
	 */
	private final int PROGRESS_TAB =0;

	private final int FINISH_TAB = 1;



	/**
	 * Message 0 refreshes the visible list and message 1 cancels stale download notifications.
	 * Both are posted delayed from onCreate, and onDestroy drops any still pending. The
	 * no-argument constructor binds the handler to the looper of the thread that creates the
	 * activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					refreshCurrentFragment();
					break;
				case 1:
					DownloadNotifier.getInstance().cancelStaleNotifications(DownloadActivity.this);
					break;
				default:
					break;
			}
		}
	};


	@Override
	public void onClick(View v) {
		// A header click scrolls the pager. If the page changes, the listener calls selectTab
		// again with false, so the headers are styled twice.
		switch (v.getId()) {
			case R.id.rl_progress:
				selectTab(0, true);
				break;
			case R.id.rl_finish:
				selectTab(1, true);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TamperGuard.INSTANCE.verifyIntegrity(this);
		security.guard.TamperGuard.INSTANCE.verify(this);

		setContentView(R.layout.activity_new_files);
		getLifecycle().addObserver(new RateFileLife(this));
		// selectTab uses this for the finished tab, so it must exist before the first selectTab
		// call below.
		this.viewModel = ViewModelProviders.of(this).get(NotificationCancelViewModel.class);

		// Cleanup runs at 800 ms, after the first list refresh at 300 ms.
		handler.sendEmptyMessageDelayed(1, 800);

		toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle(getString(R.string.finished_title).toUpperCase());
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		findViewById(R.id.rl_progress).setOnClickListener(this);
		findViewById(R.id.rl_finish).setOnClickListener(this);

		progressTabText = findViewById(R.id.tv_progress);
		progressTabIndicator = findViewById(R.id.view_progress);
		finishTabText = findViewById(R.id.tv_finish);
		finishTabIndicator = findViewById(R.id.view_finish);

		viewPager = findViewById(R.id.viewpager);
		// Defaults to 1, so an intent without the extra opens on the finished tab. selectTab
		// styles any value other than 0 as the finished tab.
		int position = getIntent().getIntExtra("position", 1);
		ArrayList<Fragment> list = new ArrayList<>();
		progressFragment = FinishedDownloadsFragment.newInstance(1,0);
		finishFragment = FinishedFragment.newInstance(2);
		list.add(progressFragment);
		list.add(finishFragment);
		viewPager.setAdapter(new PagerFragmentAdapter(getSupportFragmentManager(), list));
		viewPager.setEnableScroll(true);
		// With only two pages, a limit of 2 keeps both fragments alive, so the references held
		// here stay attached while swiping.
		viewPager.setOffscreenPageLimit(2);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {

			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position, false);
				// Any edit or multi-select state in either list is cancelled, so a selection never
				// survives a tab switch.
				if (progressFragment.editMode != 0) {
					progressFragment.exitEditMode();
				}
				if(finishFragment.mode != 0){
					finishFragment.exitMultiSelect();
				}
				refreshCurrentFragment();

				if(BaseSplashActivity.isNewUser){
					Analytics.sendEventDirect(DownloadActivity.this,"NewU_first_process",position == 0?"NewU_progress_page_show":"NewU_finish_page_show");
				}
				Analytics.sendEventDirect(DownloadActivity.this,"all_user_count",position == 0?"progress_page_show":"finish_page_show");
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});

		// The page listener fires only on a change, and a fresh pager is already on page 0, so tab
		// 0's page view is logged here by hand. For tab 1, setCurrentItem inside selectTab changes
		// the page and the listener logs it.
		if(position == 0){

			if(BaseSplashActivity.isNewUser){
				Analytics.sendEventDirect(this,"NewU_first_process","NewU_progress_page_show");
			}
			Analytics.sendEventDirect(this, "all_user_count","progress_page_show");
		}
		selectTab(position, true);

		handler.sendEmptyMessageDelayed(0, 300);

		// A failed cast or a failure while opening is only logged, and setup continues. The
		// notify_pop_click event is sent only when openRecord returned normally.
		if (getIntent().hasExtra("record")) {
			try {
				Record record = (Record) getIntent().getSerializableExtra("record");
				if(record  != null){
					RecordActions.openRecord(this, record);
					Analytics.sendEventDirect(this, "notify_play_click", "notify_pop_click");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Download settings are not initialized: hand over to MainActivity instead.
		if (DownloadSettings.instance == null) {
			// Besides handing over, the early return skips the AppBootstrap init and the rewarded
			// ad below.
			restartingToMain = true;
			goToMain();
			DebugLogger.log(this, "DownloadActivity...restart");
			return;
		}

		if (!restartingToMain) {
			AppBootstrap.getInstance().init(this);
		}

		// Shown only when its interval allows it and an ad is already loaded; nothing is loaded
		// from here.
		if(RewardedAdController.getInstance().shouldShowByInterval(this) && RewardedAdController.getInstance().hasLoadedAd()) {
			RewardedAdController.getInstance().showAd(this, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending messages keeps a queued refresh or cleanup from running after
		// destruction.
		handler.removeCallbacksAndMessages(null);
		handler = null;
		// The banner controller is a shared singleton, so its view is detached and its ad
		// destroyed when this screen goes.
		NativeAdController controller = NativeBannerAd.INSTANCE;
		controller.detachView();
		controller.destroyAd(this);
	}



	/**
	 * Carries the notifyClick flag on to MainActivity and brings an existing instance to the
	 * front, then closes this screen. onBackPressed builds the same intent.
	 */
	private void goToMain() {
		Intent intent = new Intent(this,MainActivity.class);
		intent.putExtra("notifyClick",getIntent().getBooleanExtra("notifyClick",false));
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}

	/**
	 * The chosen header gets the accent colour and the other the theme content colour. Choosing
	 * the finished tab also resets the stored sort to 0, saving only when it differed, and cancels
	 * notifications through the view model. Example: selectTab(1, true) styles tab 1, resets the
	 * sort, then scrolls the pager, whose listener calls selectTab(1, false).
	 */
	private void selectTab(int position, boolean moveContent) {
		if (position == 0) {
			progressTabText.setTextColor(getResources().getColor(R.color.accent_color));
			progressTabIndicator.setVisibility(View.VISIBLE);
			finishTabText.setTextColor(ThemeManager.getInstance().getContentColor(this));
			finishTabIndicator.setVisibility(View.INVISIBLE);
		} else {
			progressTabText.setTextColor(ThemeManager.getInstance().getContentColor(this));
			progressTabIndicator.setVisibility(View.INVISIBLE);
			finishTabText.setTextColor(getResources().getColor(R.color.accent_color));
			finishTabIndicator.setVisibility(View.VISIBLE);
			if (AppSettings.getInstance(this).getSort() != 0) {
				AppSettings.getInstance(this).setSort(0);
				AppSettings.getInstance(this).save(this);
			}
			this.viewModel.cancelNotifications();
		}
		if (moveContent){
			viewPager.setCurrentItem(position);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(RefreshEvent event) {
		// MyPlayerActivity's finish flag blocks the interstitial and is cleared either way, so it
		// suppresses at most one ad.
		if (RemoteConfig.isFlagW(this) && !MyPlayerActivity.isFinishRequestedStatic()) {
			InterstitialAdManager.getInstance().showAd(DownloadActivity.this,null);
		}
		MyPlayerActivity.setFinishRequestedStatic(false);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A reused instance switches tab here, falling back to tab 1 like onCreate. setIntent is
		// not called, so getIntent (read by onBackPressed) still returns the first intent.
		int position = intent.getIntExtra("position", 1);
		selectTab(position, true);
	}

	public int getCurrentTab() {
		// Before the pager exists, the progress tab is reported.
		if (viewPager == null) {
			return PROGRESS_TAB;
		}
		return viewPager.getCurrentItem();
	}

	/**
	 * Sets the static RateFileLife.pendingFileRate only when the screen is left from the finished
	 * tab.
	 */
	private void markRatePromptIfFinishTab() {
		if (viewPager != null && finishFragment != null && viewPager.getCurrentItem() == 1) {
			RateFileLife.pendingFileRate = true;
		}
	}

	/**
	 * Only the visible page is refreshed; the other one refreshes when it becomes selected,
	 * through the page-change listener.
	 */
	private void refreshCurrentFragment() {
		if (viewPager == null) {
			return;
		}
		switch (viewPager.getCurrentItem()) {
			case PROGRESS_TAB:
				if (progressFragment != null)
					progressFragment.refreshList();
				break;
			case FINISH_TAB:
				if (finishFragment != null)
					finishFragment.refreshList();
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first leaves edit mode on the progress tab or multi-select on the finished tab.
		// Only when neither is active does it leave the screen, reordering MainActivity to the
		// front and logging the back click after finish().
		if (viewPager != null && progressFragment != null && viewPager.getCurrentItem() == PROGRESS_TAB
				&& progressFragment.editMode == 1) {
			progressFragment.exitEditMode();
			return;
		}
		if (viewPager != null && finishFragment != null && viewPager.getCurrentItem() == FINISH_TAB
				&& finishFragment.mode == 1) {
			finishFragment.exitMultiSelect();
			return;
		}
		markRatePromptIfFinishTab();

		Intent intent = new Intent(this,MainActivity.class);
		intent.putExtra("notifyClick",getIntent().getBooleanExtra("notifyClick",false));
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
		Analytics.sendEvent(this,"main_page","click_physic_back");
	}


	@Override
	public void onResume() {
		super.onResume();
		// The shared controller's loading state is reset before a new native ad load, and the
		// visible list refreshes on every return to the screen.
		NativeAdController controller = NativeBannerAd.INSTANCE;
		controller.resetLoadingState();
		refreshCurrentFragment();
		controller.loadNativeAd(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		NativeBannerAd.INSTANCE.onAdShown();
	}

}
