/*
 * Shows the download records loaded from RecordDao in a ListView through ProgressAdapter, keeps
 * that list in step with EventBus events, and runs a selection mode for batch deletion. A
 * main-thread Handler ties the background work together: once onResume starts it, it re-posts a
 * task poll every second; it also dismisses the delete progress dialog and passes message 8 to
 * RecordManager, which hands each ready record to NotificationForwarder. Selection lives in each
 * Record's finished flag, and a record with progress 1000 is a placeholder that counting,
 * selecting and deleting skip. The adapter and list come from onCreateView, so most event handlers
 * do nothing before it has run.
 */
package app.download.finished;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.download.TaskExecutor;

import app.finished.ProgressAdapter;

import app.engine.DownloadEngine;
import app.engine.DownloadTask;

import app.event.DownloadInfo;
import app.event.PromptDefaults;
import app.event.PromptRecord;
import app.event.RecordWrapper;
import app.event.StatusCode;

import app.bus.RecordAddedEvent;
import app.bus.ListRefreshEvent;

import app.database.RecordDao;

import app.download2.FeedbackLauncher;
import app.download2.NotificationForwarder;
import app.download2.RecordActions;
import app.download2.StoragePermissions;

import app.util.NetworkUtils;
import app.util.RecordManager;
import app.util.RecordUploader;
import app.util.ProgressDialogHelper;
import app.util.ToastUtil;
import app.util.AppSettings;
import app.util.WorkTracker;
import app.util.Analytics;

import themes.ThemeManager;

import video.downloader.hd.activity.MainActivity;
import video.downloader.hd.activity.PreferActivity;
import video.downloader.hd.videodownloaderhd.activity.DownloadActivity;
import video.downloader.hd.videodownloaderhd.activity.HowToDownloadActivity;

/**
 * Acts as its own click listener, but only for the no-network tip layout registered in
 * onCreateView.
 */
public class FinishedDownloadsFragment extends Fragment implements OnClickListener {

    /**
     * The adapter wraps this same list object, so every add, remove or swap here must be followed
     * by notifyDataSetChanged to show on screen; onCreateView replaces it with the RecordDao
     * contents.
     */
    private ArrayList<Record> records = new ArrayList<Record>();

    private ListView listView;
    private ProgressAdapter adapter;

    private RelativeLayout noWifiTipLayout;
    private View emptyLayout;

    public final int MODE_NORMAL = 0;
    public final int MODE_SELECT = 1;
    /**
     * Picks which toolbar items onCreateOptionsMenu builds and what the home button does in
     * onOptionsItemSelected.
     */
    public int editMode = MODE_NORMAL;
    /**
     * Menu item ids; the toolbar and the popup each use ids that are distinct within their own
     * menu, and FEEDBACK_ID is declared further down.
     */
    private final int ACTION_MENU_ID = 1;
    private final int DELETE_ALL_ID = 2;
    /**
     * Stores curRecordId in the arguments; onCreateView scrolls to the record whose getFileSize
     * equals it, and a value of -1 or below turns that scroll off.
     */
    public static FinishedDownloadsFragment newInstance(int index, long curRecordId) {
        FinishedDownloadsFragment fragment = new FinishedDownloadsFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putLong("curRecordId", curRecordId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onClick(View v) {
        // Reached only when the tip is visible: with some connection but no Wi-Fi and the setting
        // off it opens the app preferences, and with no connection at all it opens the system
        // Wi-Fi settings.
        if (v.getId() == R.id.no_wifi_tip_layout) {
            if (NetworkUtils.isAnyNetworkConnected(getContext())) {
                openPreferences();
            } else {
                try {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    // NEW_TASK is set because the intent is started from a plain Context; the
                    // try/catch keeps a device without that settings screen from crashing the
                    // fragment.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so every
     * case here runs on that thread and can touch the adapter and views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ProgressDialogHelper.dismissProgressSafely(FinishedDownloadsFragment.this.getContext());
                    break;
                case 2:
                    try {
                        // Posts a DownloadInfo for each tracked task whose status is 3; the
                        // DownloadInfo subscriber below receives them and refreshes the matching
                        // rows.
                        for (String key : WorkTracker.getInstance().getTasks().keySet()) {
                            DownloadTask task = WorkTracker.getInstance().getTasks().get(key);
                            if (task == null || task.getStatus() != 3) continue;
                            EventBus.getDefault().post(new DownloadInfo(task, true));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Rescheduling in finally keeps the one-second poll alive even when an
                        // iteration throws; only onDestroy stops it by removing the pending
                        // message.
                        handler.sendEmptyMessageDelayed(2, 1000L);
                    }
                    break;
                case 8: {
                    // RecordManager reads the message and calls back with a record, which is then
                    // handed to NotificationForwarder to start its download.
                    RecordManager.handleRecordMessage(
                            FinishedDownloadsFragment.this.getContext(),
                            msg,
                            adapter,
                            new RecordManager.RecordCallback() {
                                @Override
                                public void onRecordReady(Record record) {
                                    NotificationForwarder.getInstance().startDownload(FinishedDownloadsFragment.this.getContext(), record);
                                }
                            }
                    );
                    break;
                }
            }

        }
    };
    private final int MSG_DISMISS_PROGRESS = 1;
    private final int MSG_POLL_TASKS = 2;

    /**
     * Hides the tip when the app setting is enabled or Wi-Fi is connected and then queues the
     * pending records; any other state, including no network at all, leaves the tip visible.
     */
    private void updateNetworkTip() {
        if (noWifiTipLayout == null || getContext() == null) {
            return;
        }
        boolean hasNetwork = NetworkUtils.isAnyNetworkConnected(getContext());

        if (hasNetwork) {
            if (AppSettings.getInstance(getContext()).isEnabled() || NetworkUtils.isWifiConnected(getContext())) {
                noWifiTipLayout.setVisibility(View.GONE);

                // The background task gets a copy, so it never iterates the list that the
                // main-thread event handlers add to and remove from.
                final ArrayList<Record> pending = new ArrayList<Record>(records);
                TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable() {
                    @Override
                    public void run() {

                        // Runs on a TaskExecutor thread; the messages it sends to handler are
                        // handled back on the main thread, for example in case 8.
                        RecordManager.sendPendingMessages(
                                getContext(),
                                pending,
                                handler
                        );

                    }
                });
            } else {
                // showing tip
                noWifiTipLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // no network, showing tip
            noWifiTipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the host never calls onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);
    }

    private final int SELECT_ALL_ID = 3;
    private final int PAUSE_ALL_ID = 4;
    private final int DELETE_ID = 5;
    private final int BATCH_DELETE_ID = 6;

    /**
     * 调整占位项（进度为 1000）的位置。
     * <p>
     * 若占位项位于第一位，则与第二项交换；若位于第三位，则与第二项交换，
     * 以确保占位项显示在第二位。
     */
    private void reorderPlaceholder() {
        // Only the first and third slots are checked, which covers a single add at the top or a
        // single removal. Example: [P, A, B] becomes [A, P, B], and [A, B, P] becomes [A, P, B].
        if (records.size() > 1 && records.get(0).getProgress() == 1000) {
            Collections.swap(records, 0, 1);
        } else if (records.size() > 2 && records.get(2).getProgress() == 1000) {
            Collections.swap(records, 1, 2);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first because each supportInvalidateOptionsMenu call runs this again, and the
        // items of the old mode must not stay beside the new ones.
        menu.clear();
        if (!isAdded()) {
            return;
        }
        if (editMode == MODE_NORMAL) {
            // 添加反馈图标和选择操作按钮
            // Add the feedback icon and the selection operation button
            MenuItem feedbackItem = menu.add(0, FEEDBACK_ID, 0, "");
            feedbackItem.setIcon(ThemeManager.getInstance().getTintedIcon(getActivity(), R.drawable.ic_feedback_home));
            MenuItemCompat.setShowAsAction(feedbackItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
            // A list that holds only the placeholder counts as empty here, the same test
            // updateEmptyView uses, so the action menu appears only when there is a real record.
            if (!records.isEmpty() && !(records.size() == 1 && records.get(0).getProgress() == 1000)) {
                MenuItem item = menu.add(0, ACTION_MENU_ID, 0, ""); // 添加一个新的操作菜单项
                item.setIcon(ThemeManager.getInstance().getTintedIcon(getActivity(), R.drawable.ic_action_tabs)); // 设置图标
                MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS); // 设置显示在操作栏上
            }
        } else {
            // 添加全选和删除操作按钮
            // Add the select all and delete operation buttons
            MenuItem item = menu.add(0, SELECT_ALL_ID, 0, getString(R.string.select_all).toLowerCase()); // 添加全选菜单项
            item.setIcon(ThemeManager.getInstance().getTintedIcon(getActivity(), R.drawable.ic_select_all_black_24dp)); // 设置图标
            MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS); // 设置显示在操作栏上
            MenuItem delItem = menu.add(0, DELETE_ALL_ID, 0, getString(R.string.delete).toLowerCase()); // 添加删除菜单项
            delItem.setIcon(ThemeManager.getInstance().getTintedIcon(getActivity(), R.drawable.ic_delete_black_24dp)); // 设置图标
            MenuItemCompat.setShowAsAction(delItem, MenuItem.SHOW_AS_ACTION_ALWAYS); // 设置显示在操作栏上
        }
        super.onCreateOptionsMenu(menu, inflater); // 调用父类方法
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the engine is not running yet, the record refresh is deferred until it is ready
        // instead of being skipped.
        View view = inflater.inflate(R.layout.fragment_finished, null);

        if (!DownloadEngine.getInstance().isRunning()) {
            DownloadEngine.getInstance().runWhenReady(new Runnable() {
                @Override
                public void run() {
                    RecordActions.refreshRecords(FinishedDownloadsFragment.this.getContext(), handler);
                }
            });
        }
        // Must come before the adapter is built below, since ProgressAdapter wraps this exact
        // list.
        records = RecordDao.getInstance().listAll(getActivity());

        final long currentRecordId = getArguments().getLong("curRecordId", -1);
        // Read once by the layout listener; the id is matched against getFileSize values, not list
        // positions.
        scrollToCurrent = currentRecordId > -1;

        // A recreated view always starts outside selection mode, matching the normal-mode menu
        // built for it.
        editMode = MODE_NORMAL;

        noWifiTipLayout = view.findViewById(R.id.no_wifi_tip_layout);

        noWifiTipLayout.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.list_view);
        emptyLayout = view.findViewById(R.id.empty_layout);

        adapter = new ProgressAdapter(this, records);
        listView.setAdapter(adapter);
        view.findViewById(R.id.tv_help).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.getInstance(getActivity()).setShown(false);
                AppSettings.getInstance(getActivity()).save(getActivity());
                Analytics.sendEvent(getActivity(), "progress_fragment", "click_help_button");
                getActivity().startActivity(new Intent(getActivity(), HowToDownloadActivity.class));
            }
        });

        // Fires after every layout pass, but scrollToCurrent is cleared after the first, so the
        // scroll happens once. Example: if the third record's getFileSize equals curRecordId, the
        // list scrolls to position 2.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (scrollToCurrent) {
                    for (int i = 0; i < records.size(); ++i) {
                        if (records.get(i).getFileSize() == currentRecordId) {
                            listView.smoothScrollToPosition(i);
                            break;
                        }
                    }
                    scrollToCurrent = false;
                }
            }
        });

        // The guard avoids a double registration when the view is rebuilt for the same instance;
        // onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    /**
     * Only works inside DownloadActivity, whose toolbar is read directly; with any other host it
     * returns with no change.
     */
    public void updateToolbarTitle(boolean editMode) {
        AppCompatActivity activity = null;
        Toolbar toolbar = null;
        if (getActivity() != null && getActivity() instanceof DownloadActivity) {
            activity = (DownloadActivity) getActivity();
            toolbar = ((DownloadActivity) getActivity()).toolbar;
        }

        if (toolbar == null) {
            return;
        }

        // The count covers records with the finished flag set, skipping the placeholder. Example:
        // two selected real records give the selected_info title with "2", upper-cased.
        if (editMode) {
            int count = 0;
            for (Record record : records) {
                if (record.isFinished() && record.getProgress() != 1000) {
                    count++;
                }
            }
            toolbar.setTitle(getString(R.string.selected_info, "" + count).toUpperCase());
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            toolbar.setTitle(getString(R.string.app_name).toUpperCase());
        }
    }

    /**
     * Clears every finished flag, placeholder included, so a later enterEditMode starts with
     * nothing selected, then rebuilds the normal-mode menu.
     */
    public void exitEditMode() {
        editMode = MODE_NORMAL;
        for (Record record : records) {
            record.setFinished(false);
        }
        updateToolbarTitle(false);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * 进入编辑模式。
     * <p>
     * 设置当前模式为编辑模式，并更新工具栏标题以反映当前模式。
     * 此方法还通知适配器数据集已更改，以确保用户界面能够反映最新的状态。
     * 最后，它使活动中的选项菜单失效，以便重新加载相应的菜单项。
     */
    public void enterEditMode() {
        // Does not touch the flags; it depends on them having been cleared by exitEditMode.
        editMode = MODE_SELECT;
        updateToolbarTitle(true);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    public void openPreferences() {
        Intent prefsIntent = new Intent(getContext(), PreferActivity.class);
        startActivity(prefsIntent);
    }

    /**
     * 刷新列表并更新空视图状态。
     */
    public void refreshList() {
        // Passes false so that a refresh never rebuilds the options menu, even when the list turns
        // out empty.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            updateEmptyView(false);
        }
    }

    private final int FEEDBACK_ID = 8;

    /**
     * 处理选项菜单项的选择。
     *
     * @param item 被选中的菜单项
     * @return 始终返回true
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every id, so items not handled here are still consumed.
        switch (item.getItemId()) {
            // 处理显示动作菜单的情况
            // Handle the case of showing the action menu
            case ACTION_MENU_ID:
                showActionMenu(); // 显示动作菜单
                Analytics.sendEvent(getContext(), "progress_fragment", "click_action_menu");
                break;

            case FEEDBACK_ID: {
                new FeedbackLauncher().onLoaded(getContext(), 1, "");
                break;
            }

            // 处理全选操作
            // Handle the select all operation
            case SELECT_ALL_ID:

                Analytics.sendEvent(getContext(), "progress_fragment", "click_select_all");
                // Toggles the selection. Example: with three real records of which one is
                // selected, all three become selected; when all three are selected, all are
                // cleared. With no real records 0 equals 0, so nothing changes.
                int selectedNumber = 0;
                int totalNumber = 0;

                for (Record record : records) {
                    if (record.getProgress() != 1000) {
                        totalNumber++;
                        if (record.isFinished()) {
                            selectedNumber++;
                        }
                    }
                }

                if (totalNumber == selectedNumber) {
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

                // Recomputes the selected count in the title after the toggle.
                updateToolbarTitle(true);

                adapter.notifyDataSetChanged();
                break;

            // 处理删除所有操作
            // Handle the delete all operation
            case DELETE_ALL_ID:
                Analytics.sendEvent(getContext(), "progress_fragment", "click_delete_all");
                // The mode is left before collecting, but the finished flags stay set, so the loop
                // below still finds the selected records.
                editMode = MODE_NORMAL;

                updateToolbarTitle(false);

                adapter.notifyDataSetChanged();
                getActivity().supportInvalidateOptionsMenu();

                final ArrayList<Record> selected = new ArrayList<Record>();

                for (Record record : records) {
                    if (record.isFinished() && record.getProgress() != 1000) {
                        selected.add(record);
                    }
                }

                // With nothing selected it returns before any dialog is shown, so no dismiss
                // message is needed.
                if (selected.size() == 0) {
                    return true;
                }

                String deletingMessage = getString(R.string.delete).toLowerCase() + "...";
                // The dialog stays up until the background task sends MSG_DISMISS_PROGRESS.
                ProgressDialogHelper.showProgress(getContext(), deletingMessage, false);

                // Deletion runs off the main thread; the finally block sends the dismiss message
                // even when a record fails, so the dialog cannot stay on screen.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            for (Record record : selected) {
                                if (record.getProgress() != 1000) {
                                    RecordActions.handleRecord(getContext(), record);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (handler != null) {
                                handler.sendEmptyMessage(MSG_DISMISS_PROGRESS);
                            }
                        }
                    }
                });

                break;

            // 处理返回主屏幕的情况
            // Handle the case of returning to the main screen
            case android.R.id.home:

                // In normal mode it brings an existing MainActivity to the front and finishes the
                // host; in selection mode it only leaves selection.
                if (editMode == MODE_NORMAL) {
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);

                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    exitEditMode();
                }
                Analytics.sendEvent(getContext(), "progress_fragment", "click_home_back");
                break;
        }

        return true;
    }

    /**
     * 显示操作菜单。
     * <p>
     * 此方法用于在指定的视图上显示一个弹出菜单，菜单中包含不同的操作项，
     * 每个操作项在被点击时会执行相应的逻辑。
     */
    private void showActionMenu() {
        // 在活动布局中查找锚视图
        // Find the anchor view in the activity layout
        View anchor = getActivity().findViewById(R.id.view_anchor);
        // The anchor belongs to the activity layout, so with a host that lacks it no popup is
        // shown.
        if (anchor == null) {
            return;
        }

        // 创建 PopupMenu 对象，并指定对齐方向
        // Create a PopupMenu object and specify the alignment direction
        PopupMenu popup = new PopupMenu(getContext(), anchor, Gravity.END);

        // 向菜单中添加操作项
        // Add action items to the menu
        popup.getMenu().add(0, PAUSE_ALL_ID, 0, getString(R.string.pause_all));
        // These ids share nothing with the toolbar listener; clicks are handled only by the
        // popup's own listener below.
        popup.getMenu().add(0, DELETE_ID, 0, getString(R.string.delete_local_files));
        popup.getMenu().add(0, BATCH_DELETE_ID, 0, getString(R.string.batch_delete));

        // 设置菜单项点击监听器
        // Set the menu item click listener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem itemInternal) {
                switch (itemInternal.getItemId()) {
                    case BATCH_DELETE_ID:
                        Analytics.sendEvent(getContext(), "progress_fragment", "click_batch_delete");
                        enterEditMode(); // 进入编辑模式
                        break;

                    case PAUSE_ALL_ID:
                        Analytics.sendEvent(getContext(), "progress_fragment", "pause_all");
                        // Passes the whole list, placeholder included, to RecordUploader, then
                        // redraws the rows and confirms with a long toast.
                        RecordUploader.uploadRecords(getContext(), records);
                        adapter.notifyDataSetChanged();
                        ToastUtil.showMessage(
                                FinishedDownloadsFragment.this.getContext(),
                                FinishedDownloadsFragment.this.getString(R.string.pause_all),
                                Toast.LENGTH_LONG);
                        break;

                    case DELETE_ID:
                        // Sends the records straight away when requestStoragePermission returns
                        // true; onGranted holds the same send for the permission callback path.
                        if (StoragePermissions.requestStoragePermission(getActivity(),
                                new StoragePermissions.PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        RecordManager.sendRecordMessages(getContext(), records, handler, getString(R.string.delete_local_files));
                                    }
                                })) {
                            RecordManager.sendRecordMessages(getContext(), records, handler, getString(R.string.delete_local_files));
                        }


                }
                // Every popup click is reported as handled, whatever its id.
                return true;
            }
        });

        popup.show();
    }

    /**
     * 根据列表项数量更新空视图状态。
     *
     * @param showTip 列表为空时是否刷新选项菜单
     */
    private void updateEmptyView(boolean showTip) {
        // A list with only the placeholder counts as empty. When showTip is true the menu is
        // rebuilt so the action item disappears once the last real record is gone.
        if (records.isEmpty() || (records.size() == 1 && records.get(0).getProgress() == 1000)) {
            emptyLayout.setVisibility(View.VISIBLE);

            if (showTip) {
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
            }

        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private boolean scrollToCurrent;

    @Override
    public void onDestroy() {
        // Unregisters from EventBus and drops pending handler messages so that no poll or dismiss
        // runs after destruction; removing message 2 also ends the self-rescheduling poll.
        super.onDestroy();
        EventBus eventBus = EventBus.getDefault();
        eventBus.unregister(this);
        if (handler != null) {
            handler.removeMessages(MSG_POLL_TASKS);
            handler.removeMessages(MSG_DISMISS_PROGRESS);
            handler.removeMessages(8);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private boolean initialRefreshDone;

    @Override
    public void onResume() {
        super.onResume();

        // The hasMessages check keeps a repeated resume from starting a second poll loop, since
        // the first keeps rescheduling itself.
        if (handler != null && !handler.hasMessages(MSG_POLL_TASKS)) {
            handler.sendEmptyMessageDelayed(MSG_POLL_TASKS, 1000);
        }

        // Same deferred refresh as in onCreateView, for resumes where the engine stopped in the
        // meantime.
        if (!DownloadEngine.getInstance().isRunning()) {
            DownloadEngine.getInstance().runWhenReady(new Runnable() {
                @Override
                public void run() {
                    RecordActions.refreshRecords(FinishedDownloadsFragment.this.getContext(), handler);
                }
            });
        }

        if (noWifiTipLayout == null || getContext() == null) {
            return;
        }
        boolean hasNetwork = NetworkUtils.isAnyNetworkConnected(getContext());

        if (hasNetwork) {

            // The first resume with a usable connection runs updateNetworkTip once. Later resumes
            // run it only if the tip was still visible, meaning the connection became usable while
            // the tip was shown.
            if (AppSettings.getInstance(getContext()).isEnabled() || NetworkUtils.isWifiConnected(getContext())) {
                int autoRun = 0;

                if (!initialRefreshDone) {
                    updateNetworkTip();
                    initialRefreshDone = true;
                    autoRun = 1;
                }

                if (noWifiTipLayout.getVisibility() == View.VISIBLE && autoRun == 0) {
                    updateNetworkTip();
                }
                // Hidden here too, since updateNetworkTip returns early when the context is gone.
                noWifiTipLayout.setVisibility(View.GONE);
            } else {
                // showing tip
                noWifiTipLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // no network, showing tip
            noWifiTipLayout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusCode statusCode) {
        // Adds the placeholder at most once per instance, because the flag is never reset.
        // Example: [A] becomes [A, P], and [A, B, C] becomes [A, P, B, C].
        if (statusCode.code == 11 && !placeholderAdded) {
            // add place holder
            placeholderAdded = true;
            if (records.size() < 2) {
                Record e = new Record();
                e.setProgress(1000);
                records.add(e);
            } else {
                Record e = new Record();
                e.setProgress(1000);
                records.add(1, e);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private boolean placeholderAdded;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PromptRecord promptRecord) {
        // A zero lastShownMillis is ignored; otherwise the record whose getFileSize equals it is
        // removed.
        if (getActivity() != null && promptRecord.lastShownMillis != 0 && records != null && adapter != null) {
            for (Record record : records) {
                if (record.getFileSize() == promptRecord.lastShownMillis) {
                    // Removing inside the for-each is followed at once by break, which ends
                    // iteration before the list's modification check can throw.
                    records.remove(record);
                    reorderPlaceholder();
                    adapter.notifyDataSetChanged();
                    updateEmptyView(true);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadInfo downloadInfo) {
        String filePath = downloadInfo.filePath;

        // Ignores events that arrive before onCreateView has built the list and adapter, or after
        // the activity is gone.
        if (getActivity() == null || TextUtils.isEmpty(filePath) || records == null || adapter == null || listView == null) {
            return;
        }

        // Status -3 removes the record that matches the task's tagged Record by getFileSize, moves
        // the placeholder back to the second slot and shows the empty view if needed.
        if (downloadInfo.status == -3) {

            Record promptRecord = (Record) downloadInfo.task.getTag();

            for (Record record : records) {

                if (record.getFileSize() == promptRecord.getFileSize()) {

                    records.remove(record);

                    reorderPlaceholder();

                    if (record.isTitleLink()) {
                        record.setUpdateTime(downloadInfo.task.getTotalBytes());
                    }
                    adapter.notifyDataSetChanged();
                    updateEmptyView(true);
                    break;
                }
            }
            return;
        } else if (downloadInfo.status == 2) {
            adapter.refreshItem(downloadInfo, listView);

            return;
        } else if (downloadInfo.status == 3) {
            if (downloadInfo.paused) {
                adapter.refreshItem(downloadInfo, listView);
            }

        } else {
            adapter.refreshItem(downloadInfo, listView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordWrapper recordWrapper) {
        // Updates title and index in place on the first record with a matching getFileSize; the
        // list order does not change.
        if (recordWrapper.record != null && records != null && adapter != null) {
            for (Record record : records) {
                if (record.getFileSize() == recordWrapper.record.getFileSize()) {
                    record.setTitle(recordWrapper.record.getTitle());
                    record.setIndex(recordWrapper.record.getIndex());
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordAddedEvent event) {

        if (getActivity() == null || event.record == null || records == null || adapter == null) {
            return;
        }

        // Records are deduplicated by getFileSize, so a repeated event for the same record adds
        // nothing.
        boolean exists = false;

        for (Record r : records) {
            if (r.getFileSize() == event.record.getFileSize()) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            // A new record goes on top, and the reorder keeps the placeholder second. Example: [A,
            // P, B] plus N gives [N, A, P, B], then the swap of slots 1 and 2 gives [N, P, A, B].
            records.add(0, event.record);
            reorderPlaceholder();
            adapter.notifyDataSetChanged();
            updateEmptyView(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PromptDefaults defaults) {
        // Each of these two events checks the connection again, which may hide the tip and queue
        // the pending records.
        updateNetworkTip();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ListRefreshEvent adEvent) {
        updateNetworkTip();
    }

}
