/*
 * Shows a full-window exit card, themed light or dark from the "dark" extra, that offers to clear
 * history or downloaded videos before leaving. It stays open only in portrait, and only when the
 * static reporter is set and agrees to fill the ad container; otherwise dismissCard tells the
 * reporter it closed, drops it and finishes. Free space is re-read on each resume, while the total
 * size of filtered videos is computed on a background thread and posted back to the UI thread. The
 * two cleanup buttons start child activities with request codes 3361 and 3362, and
 * onActivityResult turns their results into toasts and reporter events. Because the reporter is
 * static, it must be set before launch, and it is cleared when the card closes or is destroyed.
 */
package app.lp.quit.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.VideoFile;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;

import app.widget.CustomToast;
import unnamed.QuitCardReporter;
import hd.video.downloader.app.hdvideodownloaderapp.R;
import unnamed.VideoUtils;

public class QcQuitCardActivity extends AppCompatActivity implements View.OnClickListener
{
	/**
	 * Set from the "dark" extra; it chooses the theme and is forwarded to both child activities so
	 * they match.
	 */
	private boolean isDark;

	private LinearLayout adLayout;

	private TextView spaceFreeView;
	private TextView historyCountView;
	private TextView clearHistoryView;
	private TextView videoTotalSizeView;
	private TextView clearVideoView;

	/**
	 * When true, the alternate quit button replaces the default one and every report is tagged
	 * "plan2" instead of "plan1".
	 */
	private boolean isPlan2;
	
	/**
	 * Shared by all instances and must be set before the activity starts, or the card finishes in
	 * onCreate; each close path nulls it, so one reporter serves one showing.
	 */
	public static QuitCardReporter reporter;
	
	/**
	 * Written on the scan thread, then read on the UI thread and passed to the cleanup screen; it
	 * stays null until the first scan completes.
	 */
	ArrayList<VideoFile> videoFiles;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		isDark = getIntent().getBooleanExtra("dark", false);
		if (isDark)
		{
			// The theme has to be applied before setContentView below, because views are inflated
			// with the current theme.
			setTheme(R.style.QcDialogDarkTheme);
		}
		else
		{
			setTheme(R.style.QcDialogLightTheme);
		}

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Heights of 960 px or less get the scrolling layout; from 961 to 1280 px the fixed layout
		// hides the cleanup section, so 1280 hides it and 1920 keeps it.
		if (dm.heightPixels > 960)
		{
			setContentView(R.layout.qc_layout_quit_card);
			if (dm.heightPixels <= 1280)
			{
				findViewById(R.id.qc_space_cleanup).setVisibility(View.GONE);
			}
		}
		else
		{
			setContentView(R.layout.qc_layout_quit_card_scroll);
		}

		
		Intent intent = getIntent();
		
		isPlan2 = intent.getBooleanExtra("plan2", false);
		
		spaceFreeView = findViewById(R.id.qc_space_free);

		historyCountView = findViewById(R.id.qc_history_count);
		clearHistoryView = findViewById(R.id.qc_clear_history);
		videoTotalSizeView = findViewById(R.id.qc_video_total_size);
		clearVideoView = findViewById(R.id.qc_clear_video);

		adLayout = findViewById(R.id.qc_card_ad);

		adLayout.setClipToOutline(true);

		clearHistoryView.setOnClickListener(this);
		clearVideoView.setOnClickListener(this);
		findViewById(R.id.qc_top_layout).setOnClickListener(this);

		View btQuit = findViewById(R.id.qc_quit_layout);
		View btQuit2 = findViewById(R.id.qc_quit_layout_plan2);
		btQuit.setOnClickListener(this);
		btQuit2.setOnClickListener(this);

		if (isPlan2) {
			btQuit.setVisibility(View.GONE);
			btQuit2.setVisibility(View.VISIBLE);
		}

		// Landscape never shows the card; in portrait it closes when no reporter exists or the
		// reporter does not place an ad in the layout.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			dismissCard();
		} else {
			if (reporter == null || !reporter.canShowAd(adLayout)) {
				dismissCard();
			}
		}
		
		// -1 is MATCH_PARENT for width and height, and the transparent background means only the
		// card's layout is drawn.
		getWindow().setLayout(-1, -1);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		refreshVideoSize();
		if (reporter != null)
		{
			reporter.report("show quit card", isPlan2 ? "plan2" : "plan1");
		}
	}

	/**
	 * The reporter is told before the static reference is dropped, so onClose runs at most once
	 * per reporter.
	 */
	private void dismissCard()
	{
		if (reporter != null) {
			reporter.onClose();
		}
		reporter = null;
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Rotating to landscape closes the card without calling onClose on the reporter.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			finish();
		}

	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Recomputed on each resume so the figure reflects space freed by the cleanup screens.
		spaceFreeView.setText(getFreeSpaceText());
		if (reporter != null)
		{
			reporter.reportCounts(historyCountView, clearHistoryView);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Drops the static reporter so it is not held after the activity is gone.
		reporter = null;
		
		try
		{
			// Removing the ad views detaches them from this activity; any failure is only logged.
			adLayout.removeAllViews();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		if (reporter != null)
		{
			// The event is sent before dismissCard clears the reporter.
			reporter.report("click quit physics", isPlan2 ? "plan2" : "plan1");
		}
		dismissCard();
	}

	private void refreshVideoSize()
	{
		// The storage scan runs off the UI thread; it starts in onCreate and again after each
		// successful video cleanup.
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				ArrayList<VideoFile> _videoFiles = VideoUtils.scanVideos(QcQuitCardActivity.this);
				VideoUtils.prepareList(_videoFiles);
				videoFiles = VideoUtils.filterVideos(_videoFiles);

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Sums sizeBytes over the filtered videos; files of 2 MB and 3 MB give 5
						// MB, and a total of 0 hides the clear button while keeping its space.
						long totalSelectedVideoSize = 0;
						for (int i = 0; i < videoFiles.size(); i++)
						{
							totalSelectedVideoSize += videoFiles.get(i).sizeBytes;
						}

						if (totalSelectedVideoSize == 0)
						{
							clearVideoView.setVisibility(View.INVISIBLE);
						}
						else
						{
							clearVideoView.setVisibility(View.VISIBLE);
						}

						videoTotalSizeView.setText(Formatter.formatFileSize(QcQuitCardActivity.this, totalSelectedVideoSize));
					}
				});
			}
		});
		thread.start();
	}

	private String getFreeSpaceText()
	{
		try
		{
			File data = Environment.getDataDirectory();
			StatFs sf = new StatFs(data.getPath());
			// Free bytes are available blocks times block size, both as long so the product cannot
			// overflow int; 1000 blocks of 4096 bytes give 4,096,000 bytes.
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			long innerFreeSize = availCount * blockSize;

			String freeSpaceFormat = Formatter.formatFileSize(this, innerFreeSize);
			String freeSpaceText = getString(R.string.remaining_space, freeSpaceFormat);

			return freeSpaceText;
		}
		catch (VerifyError e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e)
		{
			e.printStackTrace();
		}
		// Any failure while reading the file system yields an empty label instead of a crash.
		return "";
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.qc_clear_history)
		{
			Intent intent = new Intent(this, QcHistoryActivity.class);
			intent.putExtra("dark", isDark);
			startActivityForResult(intent, 3361);
		}
		else if (v.getId() == R.id.qc_clear_video)
		{
			Intent intent = new Intent(this, QcCleanSelectionActivity.class);
			// Passes the most recent scan result; if the scan has not finished yet, the value is
			// null.
			intent.putExtra("videoFiles", videoFiles);
			intent.putExtra("dark", isDark);
			startActivityForResult(intent, 3362);
		}
		else if (v.getId() == R.id.qc_quit_layout || v.getId() == R.id.qc_quit_layout_plan2)
		{
			if (reporter != null)
			{
				reporter.report("click quit exit", isPlan2 ? "plan2" : "plan1");
			}
			dismissCard();
		}
		else if (v.getId() == R.id.qc_top_layout)
		{
			// Tapping the top area closes the card without a report and without calling onClose.
			reporter = null;
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 3361 && resultCode == RESULT_OK && data != null)
		{
			// The child returns how many records it removed; 0 shows no toast but is still
			// reported.
			int cleanHistoryCount = data.getIntExtra("cleanHistoryCount", 0);
			if (cleanHistoryCount > 0)
			{
				showToast(getString(R.string.x_records_cleaned, String.valueOf(cleanHistoryCount)));
			}
            
            if (reporter != null)
			{
				reporter.report("clear history", String.valueOf(cleanHistoryCount));
			}
		}
		else if (requestCode == 3362 && resultCode == RESULT_OK && data != null)
		{
			// Rescans because the cleanup screen may have deleted files.
			refreshVideoSize();

			long cleanVideoSize = data.getLongExtra("cleanVideoSize", 0);
			if (cleanVideoSize > 0)
			{
				showToast(getString(R.string.gallery_free_up_space, Formatter.formatFileSize(this, cleanVideoSize)));
			}
            
            if (reporter != null)
			{
				reporter.report("clear video", Formatter.formatFileSize(this, cleanVideoSize));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showToast(String text)
	{
		int x = 0;
		// The toast is placed 46 dp below the top and centred horizontally.
		int y = VideoUtils.dpToPx(46.0F);
		Toast toast = CustomToast.make(this, text, ContextCompat.getDrawable(this, R.drawable.qc_ic_toast), getResources().getColor(R.color.qc_accent_color), Toast.LENGTH_LONG, true, true);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, x, y);
		toast.show();
	}

}
