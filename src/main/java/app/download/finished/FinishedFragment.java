/*
 * Shows finished download records in a paged list and lets the user multi-select and delete them.
 * Records are read from RecordDao eight at a time: onCreateView loads page 0, and scroll-state
 * changes post a debounced message whose handler advances the page and appends more rows through
 * loadRecords. Rows whose progress is 1000 are placeholders, and selection, counting and deletion
 * skip them. EventBus events arriving on the main thread add, remove or update rows. A background
 * deletion reports its count back through the same handler, which rewinds the page before
 * reloading.
 */
package app.download.finished;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import android.supprot.design.widgit.life.RateFileLife;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.download.TaskExecutor;
import app.database.RecordDao;
import app.download2.FeedbackLauncher;
import app.download2.RecordActions;
import app.event.DownloadInfo;
import app.event.ProgressSnapshot;
import app.event.PromptRecord;
import app.event.StatusCode;
import app.finished.FinishedAdapter;
import app.util.Analytics;
import app.util.AppSettings;
import app.util.StorageUtils;
import app.util.ProgressDialogHelper;
import app.util.ToastUtil;

import themes.ThemeManager;

import video.downloader.hd.activity.MainActivity;
import video.downloader.hd.videodownloaderhd.activity.DownloadActivity;
import video.downloader.hd.videodownloaderhd.activity.HowToDownloadActivity;

public class FinishedFragment extends Fragment {

	/**
	 * Backing list shared with FinishedAdapter. It is replaced in onCreateView before the adapter
	 * is built and after that is only changed in place, so the adapter sees changes once
	 * notifyDataSetChanged runs.
	 */
	private ArrayList<Record> records = new ArrayList<>();
	private FinishedAdapter finishedAdapter;
	private TextView spaceText;
	private LinearLayout spaceLayout;
	public final int MODE_NORMAL = 0;
	public final int MODE_MULTI_SELECT = 1;
	/**
	 * Holds either MODE_NORMAL or MODE_MULTI_SELECT, and onCreateOptionsMenu picks the toolbar
	 * items from it.
	 */
	public int mode = 0;
	/**
	 * Index of the last page requested from RecordDao. The scroll handler advances it and
	 * rewindPage moves it back.
	 */
	private int page;
	private final int ACTION_DELETE = 1;
	private final int ACTION_DELETE_SELECTED = 2;
	private boolean hintAdded;
	private View emptyLayout;
	private final int PAGE_SIZE = 8;
	/**
	 * Set once a page comes back empty, and while it is set both loadRecords and the scroll
	 * listener do nothing. onCreateView resets it.
	 */
	private boolean loadFinished = false;

	/**
	 * ACTION_DELETE comes from the deletion worker and carries the deleted count in arg1.
	 * ACTION_DELETE_SELECTED comes from the scroll listener and means "load the next page".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_DELETE:
				ProgressDialogHelper.dismissProgressSafely(getContext());
				// Deleting rows shifts later records toward earlier pages, so the page index moves
				// back before the reload. The file-size check in loadRecords then drops rows that
				// are already shown.
				rewindPage(msg.arg1);
				if (finishedAdapter != null) {
					loadRecords();
				}
				break;
			case ACTION_DELETE_SELECTED:
				page++;
				loadRecords();
				break;
			}
		}
	};

	/**
	 * Appends the next page to records. An incoming row is dropped when its file size equals that
	 * of an existing row, so re-reading an earlier page after rewindPage adds only records not yet
	 * listed. A null or empty page marks the end of the data.
	 */
	private synchronized void loadRecords() {
		if (loadFinished) {
			return;
		}
		ArrayList<Record> pages = RecordDao.getInstance().listPage(getActivity(), PAGE_SIZE, page);
		if (pages==null || pages.isEmpty()) {
			loadFinished=true;
			return;
		}
		// For each existing row, at most one matching incoming row is removed. The break leaves
		// the inner loop right after remove, so iteration never continues over the changed list.
		for (Record record : records) {
			for (Record r : pages) {
				if (record.getFileSize() == r.getFileSize()) {
					pages.remove(r);
					break;
				}
			}
		}
		records.addAll(pages);
		finishedAdapter.notifyDataSetChanged();
		updateEmptyView();
		loadFinished=false;
	}

	/**
	 * Keeps a placeholder out of position 0 and pulls one up from position 2 to position 1. For
	 * example, [P, A, B] becomes [A, P, B] through the first swap, and [A, B, P] becomes [A, P, B]
	 * through the second. Only the first matching case runs.
	 */
	private void moveAdToTop() {
		if (records.size() > 1 && records.get(0).getProgress() == 1000) {
			Collections.swap(records, 0, 1);
		} else if (records.size() > 2 && records.get(2).getProgress() == 1000) {
			Collections.swap(records, 1, 2);
		}
	}

	public static FinishedFragment newInstance(int page) {

		Bundle args = new Bundle();
		args.putInt("index", page);
		FinishedFragment fragment = new FinishedFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 本页批量删除后，总记录数减去前面所有页记录数，并且视为回退到前面页
	 */
	private void rewindPage(int deleteCount) {
		// Moves back one page, plus one more for each full PAGE_SIZE deleted. With 10 deleted and
		// page 3, 10 / 8 + 1 = 2, so page becomes 1. With 0 deleted it still moves back one page,
		// and the result is clamped at 0.
		page = page -
				(deleteCount / PAGE_SIZE + 1);
		if (page < 0) {
			page = 0;
		}
	}

	/**
	 * When not editing, the layout is hidden. When editing, it is shown only if the storage
	 * summary is non-empty; otherwise its visibility is left unchanged.
	 */
	private void updateSpaceView(boolean edit) {
		if (!edit) {
			spaceLayout.setVisibility(View.GONE);
			return;
		}
		String storageSummary = StorageUtils.getStorageSummary(getContext());
		if (!TextUtils.isEmpty(storageSummary) && edit) {
			spaceLayout.setVisibility(View.VISIBLE);
			spaceText.setText(storageSummary);
		}
	}

	/**
	 * The empty layout shows when there are no rows or when the only row is a placeholder, so a
	 * lone placeholder does not count as content.
	 */
	private void updateEmptyView() {
		if (!records.isEmpty() && !(records.size() == 1 && records.get(0).getProgress() == 1000)) {
			emptyLayout.setVisibility(View.GONE);
		} else {
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	private final int MENU_HOME = 0, MENU_DELETE = 1, MENU_DELETE_SELECTED = 2, MENU_SELECT_ALL = 3;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is cleared first so that a rebuild after supportInvalidateOptionsMenu does not
		// duplicate items. Nothing is added while the fragment is not attached.
		menu.clear();
		if (!isAdded()) {
			return;
		}
		// Normal mode offers home and the entry into multi-select. Multi-select offers select-all
		// and the delete of the selected rows.
		if (mode == 0) {
			MenuItem add = menu.add(0, MENU_HOME, 0, "");
			add.setIcon(ThemeManager.getInstance().getTintedIcon(getActivity(), R.drawable.ic_feedback_home));
			MenuItemCompat.setShowAsAction(add, 2);

			MenuItem add1 = menu.add(0, MENU_DELETE, 0, getString(2131820746).toLowerCase());
			add1.setIcon(ThemeManager.getInstance().getTintedIcon(getActivity(), R.drawable.ic_delete_sweep_black_24dp));
			MenuItemCompat.setShowAsAction(add1, 2);
		} else {
			MenuItem add2 = menu.add(0, MENU_SELECT_ALL, 0, getString(2131821058).toLowerCase());
			add2.setIcon(ThemeManager.getInstance().getTintedIcon(getActivity(), R.drawable.ic_select_all_black_24dp));
			MenuItemCompat.setShowAsAction(add2, 2);
			MenuItem add3 = menu.add(0, MENU_DELETE_SELECTED, 0, getString(2131820746).toLowerCase());
			add3.setIcon(ThemeManager.getInstance().getTintedIcon(getActivity(), R.drawable.ic_delete_black_24dp));
			MenuItemCompat.setShowAsAction(add3, 2);

		}
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_finished, null);
		// A new view starts again from page 0 with loading re-enabled, and records is replaced by
		// the first page.
		page = 0;
		loadFinished = false;
		records = RecordDao.getInstance().listPage(getActivity(),PAGE_SIZE, page);
		mode = MODE_NORMAL;
		spaceText = (TextView) view.findViewById(R.id.space);
		spaceLayout = (LinearLayout) view.findViewById(R.id.space_layout);
		ListView listView = (ListView) view.findViewById(R.id.list_view);
		emptyLayout = view.findViewById(R.id.empty_layout);
		listView.setAdapter(finishedAdapter = new FinishedAdapter(this, records));
		view.findViewById(R.id.tv_help).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppSettings.getInstance(getActivity()).setShown(false);
				AppSettings.getInstance(getActivity()).save(getActivity());
				Analytics.sendEvent(getActivity(), "finished_page", "click_help_button");
				getActivity().startActivity(new Intent(getActivity(), HowToDownloadActivity.class));
			}
		});

		// Registration is guarded because the view can be created again for the same fragment,
		// while unregistering only happens in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
				if (loadFinished) {
					return;
				}
				// Only one load message is pending at a time, and it fires 500 ms after the first
				// scroll-state change. Several state changes within that window therefore load a
				// single page.
				if (!handler.hasMessages(ACTION_DELETE_SELECTED)) {
					handler.sendEmptyMessageDelayed(ACTION_DELETE_SELECTED, 500);
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {

			}
		});
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		page = 0;
	}





	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(StatusCode statusCode) {
		// inserts a placeholder row (progress 1000) once
		if (statusCode.code == 11 && !hintAdded) {
			hintAdded = true;
			if (records.size() < 2) {

				Record record = new Record();
				record.setProgress(1000);
				records.add(record);
			} else {

				Record record = new Record();
				record.setProgress(1000);
				records.add(1, record);
			}
			if (finishedAdapter != null) {
				finishedAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_HOME:
			new FeedbackLauncher().onLoaded(getContext(),2,"");
			Analytics.sendEvent(getActivity(), "Finished_Fragment", "feedback");
			break;
		case MENU_DELETE:
			enterMultiSelect();
			Analytics.sendEvent(getActivity(), "Finished_Fragment", "Multi_delete_icon");
			break;
		case MENU_DELETE_SELECTED:
			Analytics.sendEvent(getActivity(), "Finished_Fragment", "Multi_Select_Delete");
			// Leaves multi-select and redraws before collecting the rows. This switches the menu
			// and title back at once while the selection flags are still set.
			mode = MODE_NORMAL;
			updateSpaceView(false);
			updateTitle(false);
			finishedAdapter.notifyDataSetChanged();
			getActivity().supportInvalidateOptionsMenu();
			final ArrayList<Record> selected = new ArrayList<>();
			// In this mode isFinished serves as the selection mark, and placeholders are never
			// collected.
			for (Record record : records) {
				if (record.isFinished() && record.getProgress() != 1000) {
					selected.add(record);
				}
			}
			//delete in one thread
			if (selected.size() != 0) {
				ProgressDialogHelper.showProgress(getContext(), getString(2131820746).toLowerCase() + "...", false);
				// A one-element array lets the anonymous Runnable update the count from the worker
				// thread.
				final int[] counter = {0};
				TaskExecutor.getInstance().execute(new Runnable() {
					@Override
					public void run() {
						try {
							for (Record record : selected) {
								if (record.getProgress() == 1000) {
									continue;
								}
								RecordActions.handleRecordAndNotify(getContext(), record, true);
								counter[0]++;
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (handler != null) {
								// arg1 carries the count that rewindPage uses, and the handler
								// processes the message 350 ms later.
								handler.sendMessageDelayed(handler.obtainMessage(ACTION_DELETE, counter[0], 0), 350);
							}
						}
					}
				});
			}
			break;
		case MENU_SELECT_ALL:
			Analytics.sendEvent(getActivity(), "Finished_Fragment", "Select_All");

			int size = 0;
			int finishSize = 0;
			for (Record record : records) {
				if (record.getProgress() != 1000) {
					size++;
					if (record.isFinished()) {
						finishSize++;
					}
				}
			}
			// If every non-placeholder row is already selected, the action clears them all;
			// otherwise it selects them all. With 3 rows and 2 selected it selects the third, and
			// with all 3 selected it clears them. With no rows both counts are 0 and the clearing
			// loop runs over nothing.
			if (size == finishSize) {
				for (Record record : records) {
					if (record.getProgress() != 1000) {
						record.setFinished(false);
					}
				}
			} else {
				for (Record record : records) {
					if (record.getProgress() != 1000) {
						record.setFinished(true);
					}
				}

			}
			updateTitle(true);
			finishedAdapter.notifyDataSetChanged();
			break;
		// In normal mode the up arrow sets RateFileLife.pendingFileRate, brings MainActivity to
		// the front and finishes this activity. In multi-select it only leaves the mode. The
		// analytics event is sent in both cases.
		case android.R.id.home:
			if (mode == MODE_NORMAL) {
				RateFileLife.pendingFileRate = true;
				Intent intent = new Intent(getContext(), MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
				if (getActivity() != null) {
					getActivity().finish();
				}
			} else {
				exitMultiSelect();
			}
			Analytics.sendEvent(getActivity(), "Finished_Fragment", "Multi_delete_back");
			break;
		}
		return true;
	}

	/**
	 * Clears the selection flag on every row, placeholders included, then restores the normal menu
	 * and title.
	 */
	public void exitMultiSelect() {
		mode = MODE_NORMAL;
		for (Record record : records) {

			record.setFinished(false);
		}
		updateSpaceView(false);
		updateTitle(false);
		finishedAdapter.notifyDataSetChanged();
		getActivity().supportInvalidateOptionsMenu();
	}

	/**
	 * Does nothing until onCreateView has created the adapter.
	 */
	public void refreshList() {
		if (finishedAdapter != null) {
			finishedAdapter.notifyDataSetChanged();
			updateEmptyView();
		}
	}

	public void enterMultiSelect() {
		// The mode is set before invalidating so that the rebuilt menu shows the multi-select
		// items.
		mode = MODE_MULTI_SELECT;
		updateSpaceView(true);
		updateTitle(true);
		finishedAdapter.notifyDataSetChanged();
		getActivity().supportInvalidateOptionsMenu();
	}

	/**
	 * Acts only when the host is a DownloadActivity with a toolbar. In editing mode the title is
	 * formatted with the number of selected non-placeholder rows and the up arrow is enabled;
	 * otherwise a fixed title is set.
	 */
	public void updateTitle(boolean isEditing) {
		AppCompatActivity activity = null;
		Toolbar toolbar = null;
		if (getActivity() != null && getActivity() instanceof DownloadActivity) {
			activity = (DownloadActivity) getActivity();
			toolbar = ((DownloadActivity) getActivity()).toolbar;
		}
		if (toolbar == null) {
			return;
		}
		if (isEditing) {
			int finishSize = 0;
			for (Record record : records) {
				if (record.isFinished() && record.getProgress() != 1000) {
					finishSize++;
				}
			}

			toolbar.setTitle(getString(2131821061, finishSize + "").toUpperCase());
			activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		} else {
			toolbar.setTitle(getString(2131820582).toUpperCase());
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PromptRecord config) {
		// Removes the row whose file size equals lastShownMillis, and a zero value is ignored.
		// Unless neverAgain is set, the page moves back by one (1 / 8 + 1 = 1) and loadRecords
		// refills the gap.
		if (getActivity() == null) {
			return;
		}
		if (config.lastShownMillis == 0) {
			return;
		}
		if (records != null && finishedAdapter != null) {
			for (Record record : records) {
				if (record.getFileSize() == config.lastShownMillis) {
					records.remove(record);
					moveAdToTop();
					finishedAdapter.notifyDataSetChanged();
					updateEmptyView();
					if (!config.neverAgain) {
						rewindPage(1);
						loadRecords();
					}
					// Returning right after the removal keeps the for-each loop from advancing
					// over the changed list.
					return;
				}
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(DownloadInfo info) {
		if (getActivity() == null) {
			return;
		}
		// Only status -3 with a Record tag is accepted. The record goes to the top unless the list
		// already contains it by equals. moveAdToTop then moves a placeholder that was pushed from
		// index 1 to index 2 back to index 1.
		if (records != null && finishedAdapter != null && info.status == -3 &&
				info.task.getTag() != null) {
			Record record = (Record) info.task.getTag();
			if (record == null) {
				return;
			}
			if (records.contains(record)) {
				return;
			}
			records.add(0, record);
			moveAdToTop();
			finishedAdapter.notifyDataSetChanged();
			updateEmptyView();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(ProgressSnapshot snapshot) {
		// Updates the first row whose file size equals snapshot.bytes: it sets the html-encoded
		// flag, stores percent as the version code and redraws. Rows with other sizes are left
		// untouched.
		if (records != null && finishedAdapter != null) {
			for (Record record : records) {
				if (record.getFileSize() == snapshot.bytes) {
					record.setHtmlEncoded(true);
					record.setVersionCode(snapshot.percent);
					finishedAdapter.notifyDataSetChanged();
                    return;
				}
			}
		}
	}

}
