/*
 * Backs a ListView of in-progress download records: getView builds or reuses a row through a
 * cached ViewHolder, reads byte counts, speed and status for the record from DownloadEngine and
 * SpeedTracker, and passes them to bindProgress, which draws the bars, size text, status text and
 * action icon. refreshItem pushes a single DownloadInfo update into the one visible row whose file
 * path matches, without rebinding the list. Row buttons lead to onItemTouched, retryDownload,
 * confirmDelete and showErrorDialog, which call the engine, database and dialog helpers and then
 * notifyDataSetChanged. The record list is the fragment's own list, so removals and flag changes
 * made here are seen by the fragment, and fragment.editMode switches rows between normal and
 * selection layout.
 */
package app.finished;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.provider.Settings;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import app.ad.NativeBannerAd;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import app.download.finished.FinishedDownloadsFragment;
import app.download2.NotificationForwarder;
import app.download2.RecordActions;
import app.download2.StoragePermissions;
import app.engine.DownloadEngine;
import app.event.DownloadInfo;
import app.database.RecordDao;
import com.bumptech.glide.Glide;
import app.util.ConnectionUtils;
import app.util.Analytics;
import app.util.AppSettings;
import app.util.DebugLogger;
import app.util.ClickTracker;
import app.util.FileHelper;
import app.util.ImageLoader;
import app.util.RecordManager;
import app.util.RecordUploader;
import app.util.RemoteConfig;
import app.util.SpeedTracker;
import app.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

import video.downloader.hd.videodownloaderhd.activity.DownloadActivity;

public class ProgressAdapter extends BaseAdapter {
    /**
     * Taken from the fragment when the adapter is constructed, so the fragment must already be
     * attached to an activity at that point or every later resource and dialog call has no
     * context.
     */
    private Activity hostActivity;
    /**
     * The same list object the fragment passed in, not a copy; bindProgress removes entries from
     * it and the row listeners flip each record's finished flag in place.
     */
    private ArrayList<Record> records;
    /**
     * Shared by bindProgress to choose which speed bar moves on a partial update and to pick the
     * extra percentage shown next to the speed.
     */
    private Random random = new Random();
    /**
     * Read for editMode on every bind and click, and called back for toolbar title updates, edit
     * mode entry and opening preferences.
     */
    private FinishedDownloadsFragment fragment;

    public ProgressAdapter(FinishedDownloadsFragment fragment, ArrayList<Record> records) {
        this.fragment = fragment;
        hostActivity = fragment.getActivity();
        this.records = records;
    }


    /**
     * True only when ConnectionUtils reports the record's file name reachable, the record has no
     * tag, and the text ClickTracker maps to its absolute path contains "403"; any other case,
     * including an empty mapped text, gives false.
     */
    private boolean isForbiddenLink(Record record) {
        if (ConnectionUtils.isReachable(hostActivity, record.getFileName())
                && TextUtils.isEmpty(record.getTag())) {
            String statusLine = ClickTracker.getMappedUrl(hostActivity, record.getFileAbsolutePath(hostActivity));
            if (!TextUtils.isEmpty(statusLine) && statusLine.contains("403")) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }


    /**
     * Asks for confirmation before acting; only the positive button calls
     * RecordActions.handleRecord, while the negative button has a null listener and just dismisses
     * the dialog.
     */
    private void confirmDelete(final Record record) {
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        String message;
        message = hostActivity.getString(2131820749);
        builder.setMessage(message);
        builder.setNegativeButton(hostActivity.getString(2131820578), null);
        builder.setPositiveButton(hostActivity.getString(2131820746), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RecordActions.handleRecord(hostActivity, record);
            }
        });
        builder.show();
    }


    /**
     * The dialog body is the text ClickTracker maps to the record's path, so when nothing is
     * mapped the method returns without showing anything.
     */
    private void showErrorDialog(final Record record) {
        String message = ClickTracker.getMappedUrl(hostActivity, record.getFileAbsolutePath(hostActivity));
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // A mapped message containing this exact phrase is swapped for a localized resource
        // string; any other mapped text is shown as it is.
        if (message.contains("The file is too large to store")) {
            message = hostActivity.getString(2131820930);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
        builder.setTitle(hostActivity.getString(2131820798));
        builder.setMessage(message);
        builder.setPositiveButton(hostActivity.getString(android.R.string.ok), null);
        builder.show();
    }


    /**
     * Before restarting, a record that ClickTracker classifies as 2 and whose folder differs from
     * the current save path is given a name that is free in the save path and has its stored path
     * replaced; every record, moved or not, is then refreshed, restarted and the list redrawn.
     */
    private void retryDownload(final Record record) {
        if (ClickTracker.classifyUrl(hostActivity, record.getFileAbsolutePath(hostActivity)) == 2) {
            if (record.getFilePath() != null && !record.getFilePath().equals(FileHelper.getSavePath(hostActivity))) {
                // Raw text without a dot is treated as a title with an empty suffix.
                int dot = record.getRawText().lastIndexOf(".");
                if (dot < 0) {
                    dot = record.getRawText().length();
                }
                // Example: raw text "clip.mp4" gives dot 4, suffix ".mp4" and title "clip"; raw
                // text "clip" gives dot 4, an empty suffix and title "clip".
                String suffix = record.getRawText().substring(dot, record.getRawText().length());
                String title = record.getRawText().substring(0, dot);
                String newName = record.getRawText();
                File temp = new File(FileHelper.getSavePath(hostActivity), record.getRawText());
                long time = 0;
                // Pick a free file name by appending a timestamp
                while (temp.exists()) {
                    // Each candidate reads title_<current millis><suffix>, e.g.
                    // "clip_<millis>.mp4"; the loop keeps trying until no file of that name exists
                    // in the save path, and starts from the unchanged raw text.
                    newName = title + "_" + (System.currentTimeMillis() + time) + suffix;
                    temp = new File(FileHelper.getSavePath(hostActivity), newName);
                }
                // The title is written to the database only when the loop actually changed the
                // name, avoiding a needless update.
                if (!record.getRawText().equals(newName)) {
                    record.setRawText(newName);
                    RecordDao.getInstance().updateTitle(hostActivity, record);
                }

                // The new path comes from AppSettings and is saved with updateUrl, so the restart
                // below targets the new folder.
                record.setFilePath(AppSettings.getInstance(hostActivity).getTitle());
                RecordDao.getInstance().updateUrl(hostActivity, record);
            }

        }
        // The event and log entry are sent only when RecordManager reports that the record was
        // updated; the download starts either way.
        if (RecordManager.updateRecord(hostActivity, record)) {
            Analytics.sendEvent(hostActivity, "auto_retry", "manual_click_refresh");
            DebugLogger.log(hostActivity, "auto_retry...manual click refresh:" + record.getRawText());
        }
        NotificationForwarder.getInstance().startDownload(hostActivity, record);
        notifyDataSetChanged();
        RecordActions.showDownloadToast(hostActivity);
    }


    /**
     * Guards the index because the click listener captures the position at bind time and the list
     * may have shrunk since.
     */
    private void onItemTouched(int index) {
        if (index >= 0 && index < records.size()) {
            final Record record = records.get(index);
            // Status is looked up by the record's title and absolute path; the two log branches
            // differ only in which link of the record they print.
            byte status = DownloadEngine.getInstance().getStatus(record.getTitle(), record.getFileAbsolutePath(hostActivity));
            if (record.isTitleLink()) {
                DebugLogger.log(hostActivity, "touchItem position = " + index + ".. status = " + status + ".. fatherUrl = " + record.getFileName());
            } else {
                DebugLogger.log(hostActivity, "touchItem position = " + index + ".. status = " + status + ".. downloadLink = " + record.getTitle());
            }
            // Statuses 1, 2, 3, 5 and 6 hand the record to RecordUploader; 10, 11, -2, 0 and -1 go
            // to a retry behind a storage permission check; any other status does nothing.
            switch (status) {
                case 1:
                case 2:
                case 3:
                case 5:
                case 6:
                    RecordUploader.uploadRecord(hostActivity, record);
                    notifyDataSetChanged();
                    break;
                case 10:
                case 11:
                case -2:
                case 0:
                case -1:
                    // The retry runs directly when the permission call returns true, and from the
                    // onGranted callback passed here.
                    boolean hasPermission = StoragePermissions.requestStoragePermission(hostActivity, new StoragePermissions.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            retryDownload(record);
                        }
                    });

                    if (hasPermission) {
                        retryDownload(record);
                    }

                    break;
                default:
            }
        }
    }


    /**
     * When required is false only one of the four speed bars, chosen at random, receives the new
     * progress; getView passes true so a freshly bound row gets all four.
     */
    private void bindProgress(ViewHolder holder, byte status, long downloadSize, long totalSize,
                              long speed, Record record, boolean required) {
        // A missing total falls back to the value the record holds from getUpdateTime.
        if (totalSize <= 0) {
            totalSize = record.getUpdateTime();
        }
        // Keeps the bar below 100 percent when more bytes arrived than expected: 5 MiB downloaded
        // against a 4 MiB total gives a total of 6 MiB and progress 83.
        if (downloadSize > totalSize) {
            totalSize = downloadSize + 1024 * 1024;
        }
        int progress = 0;
        if (totalSize > 0 && downloadSize > 0) {
            // Example: 50 MiB of 200 MiB gives 25; the int cast truncates, so 99.9 shows as 99.
            progress = (int) (downloadSize * 100.0 / totalSize);
        }
        // Only one of the four speed bars moves per update unless all are required
        int temp = random.nextInt(4);
        if (temp == 0 || required) {
            holder.speedBar1.setProgress(progress);
        }
        if (temp == 1 || required) {
            holder.speedBar2.setProgress(progress);
        }
        if (temp == 2 || required) {
            holder.speedBar3.setProgress(progress);
        }
        if (temp == 3 || required) {
            holder.speedBar4.setProgress(progress);
        }
        if (totalSize > 0) {
            holder.sizeText.setVisibility(View.VISIBLE);
            holder.sizeText.setText(Formatter.formatFileSize(hostActivity, downloadSize) +
                    "/" + Formatter.formatFileSize(hostActivity, totalSize));
        } else {
            holder.sizeText.setVisibility(View.INVISIBLE);
        }

        // Colours and visibility are reset on every call because rows are reused, and the switch
        // below only overrides what each status needs.
        holder.speedText.setTextColor(hostActivity.getResources().getColor(R.color.sub_title_color));
        holder.downloadButton.setColorFilter(hostActivity.getResources().getColor(R.color.accent_color), PorterDuff.Mode.SRC_ATOP);

        if (status != 3 && status != 4) {
            holder.speedAddedText.setVisibility(View.GONE);
        } else {
            holder.speedAddedText.setVisibility(View.VISIBLE);
        }
        switch (status) {
            case 3:
                holder.downloadButton.setColorFilter(hostActivity.getResources().getColor(R.color.tab_un_select), PorterDuff.Mode.SRC_ATOP);
                holder.downloadButton.setImageResource(R.drawable.ic_pause_black_24dp);
                holder.speedText.setTextColor(hostActivity.getResources().getColor(R.color.speedup_color));
                // The extra figure is the measured speed times a random 30 to 69 percent: at 1000
                // bytes per second and a draw of 50, the text reads the size of 500 bytes per
                // second.
                int addSpeed = random.nextInt(40) + 30;
                holder.speedText.setText(Formatter.formatFileSize(hostActivity, speed) + "/S");
                holder.speedAddedText.setText("+" + Formatter.formatFileSize(hostActivity, (speed * addSpeed / 100)) + "/S");
                break;
            case 4:
                holder.downloadButton.setColorFilter(hostActivity.getResources().getColor(R.color.tab_un_select), PorterDuff.Mode.SRC_ATOP);
                holder.downloadButton.setImageResource(R.drawable.ic_pause_black_24dp);
                holder.speedText.setTextColor(hostActivity.getResources().getColor(R.color.speedup_color));
                int addSpeed2 = random.nextInt(40) + 30;
                holder.speedText.setText(Formatter.formatFileSize(hostActivity, speed) + "/S");
                holder.speedAddedText.setText("+" + Formatter.formatFileSize(hostActivity, (speed * addSpeed2 / 100)) + "/S");
                break;
            case -4:
            case 1:
            case 2:
            case 5:
            case 6:
                holder.downloadButton.setImageResource(R.drawable.ic_history);
                holder.speedText.setText(hostActivity.getString(2131821299).toLowerCase());
                break;
            case -1:
                holder.downloadButton.setColorFilter(hostActivity.getResources().getColor(R.color.error_red), PorterDuff.Mode.SRC_ATOP);
                holder.downloadButton.setImageResource(R.drawable.ic_refresh_black_24dp);
                holder.speedText.setTextColor(hostActivity.getResources().getColor(R.color.error_red));
                // For status -1 the error text, and for cases 4 and 5 also the icon, depend on how
                // ClickTracker classifies the record's path; these lowercased texts are what the
                // speed text click handler compares against.
                switch (ClickTracker.classifyUrl(hostActivity, record.getFileAbsolutePath(hostActivity))) {
                    case 1:
                        holder.speedText.setText(hostActivity.getString(2131820910).toLowerCase());
                        break;
                    case 2:
                        holder.speedText.setText(hostActivity.getString(2131820930).toLowerCase());
                        break;
                    case 3:
                        holder.speedText.setText(hostActivity.getString(2131820734).toLowerCase());
                        break;
                    case 4:
                        holder.speedText.setText(hostActivity.getString(2131821300).toLowerCase());
                        holder.downloadButton.setColorFilter(hostActivity.getResources().getColor(R.color.accent_color), PorterDuff.Mode.SRC_ATOP);
                        holder.downloadButton.setImageResource(R.drawable.ic_history);
                        break;
                    case 5:
                        // Case 5 shows a neutral colour and the history icon only when
                        // RecordManager reports the record outdated; otherwise the red error
                        // styling set above stays.
                        if (RecordManager.isRecordOutdated(hostActivity, record)) {
                            holder.speedText.setTextColor(hostActivity.getResources().getColor(R.color.sub_title_color));
                            holder.speedText.setText(hostActivity.getString(2131820733).toLowerCase());
                            holder.downloadButton.setColorFilter(hostActivity.getResources().getColor(R.color.accent_color), PorterDuff.Mode.SRC_ATOP);
                            holder.downloadButton.setImageResource(R.drawable.ic_history);
                        } else {
                            holder.speedText.setText(hostActivity.getString(2131820793).toLowerCase());
                        }
                        break;
                    default:
                        holder.speedText.setText(hostActivity.getString(2131820734).toLowerCase());
                }
                break;
            case -3:
                // A record whose file is already on disk is marked with state 2 in the database
                // and removed from the shared list, so it disappears from this adapter; otherwise
                // the row shows the download prompt and the engine task for its id and temp path
                // is unregistered.
                if (record.getFile(hostActivity).exists()) {
                    RecordDao.getInstance().updateState(hostActivity, record.getRawText(), 2);
                    records.remove(record);
                } else {
                    holder.speedText.setText(hostActivity.getString(2131820971).toLowerCase());
                    holder.downloadButton.setImageResource(R.drawable.ic_file_download_black_24dp);
                    DownloadEngine.getInstance().unregisterTask(FileDownloadUtils.generateId(record.getTitle(), record.getFileAbsolutePath(hostActivity)), FileDownloadUtils.getTempPath(record.getFileAbsolutePath(hostActivity)));
                }
                // Redraws the list in both branches, which is needed after the removal above so
                // the row count matches the list.
                notifyDataSetChanged();
                break;


            case -2:
            case 0:
            default:
                holder.speedText.setText(hostActivity.getString(2131820971).toLowerCase());
                holder.downloadButton.setImageResource(R.drawable.ic_file_download_black_24dp);
                break;
        }

    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, so callers cannot get a record through getItem and have
        // to use the list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A record whose getProgress value is 1000 is an ad placeholder rather than a download,
        // and getView gives it view type 1.
        if (position < records.size() && records.get(position).getProgress() == 1000) {
            return 1;
        }
        return 0;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Ad rows are built as a new wrapper on each call and never get a tag, so the tag check
        // below makes sure they are never reused as download rows.
        if (getItemViewType(position) == 1) {
            LinearLayout ad_wrapper = new LinearLayout(hostActivity);
            // The ad is loaded only on the first tab of DownloadActivity while adShown is false.
            // Otherwise the wrapper stays empty.
            if (hostActivity instanceof DownloadActivity
                    && !((DownloadActivity) hostActivity).adShown && (((DownloadActivity) hostActivity).getCurrentTab() == 0)) {
                if (RemoteConfig.isFlagS(hostActivity)) {
                    ad_wrapper.setBackgroundResource(R.drawable.bg_0df4f5fa_16dp);
                } else {
                    ad_wrapper.setBackgroundResource(0);
                }
                NativeBannerAd.INSTANCE.showAdInto(hostActivity, ad_wrapper);
            }

            return ad_wrapper;
        }

        ViewHolder holder = null;
        // A recycled view without a tag is an ad wrapper, so a download row is inflated instead of
        // casting its missing holder.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(hostActivity).inflate(R.layout.item_progress_file, null);
            holder = new ViewHolder();
            holder.layout = view.findViewById(R.id.item_layout);
            holder.thumb = view.findViewById(R.id.thumb);
            holder.flag = view.findViewById(R.id.flag);
            holder.fileName = view.findViewById(R.id.file_name);
            holder.numberProgressBar = view.findViewById(R.id.number_progress_bar);
            holder.speedProgressBarView = view.findViewById(R.id.speed_progress_bar);
            holder.speedBar1 = view.findViewById(R.id.speed_progress_bar1);
            holder.speedBar2 = view.findViewById(R.id.speed_progress_bar2);
            holder.speedBar3 = view.findViewById(R.id.speed_progress_bar3);
            holder.speedBar4 = view.findViewById(R.id.speed_progress_bar4);
            holder.sizeText = view.findViewById(R.id.size);
            holder.speedText = view.findViewById(R.id.speed);
            holder.speedAddedText = view.findViewById(R.id.speed_added);
            holder.checkBox = view.findViewById(R.id.checkbox);
            holder.deleteButton = view.findViewById(R.id.delete);
            holder.websiteButton = view.findViewById(R.id.website);
            holder.downloadButton = view.findViewById(R.id.download);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final Record item = records.get(position);

        // All four bars are zeroed first because a reused row still shows the previous record's
        // progress until bindProgress sets the new value.
        holder.numberProgressBar.setVisibility(View.GONE);
        holder.speedProgressBarView.setVisibility(View.VISIBLE);
        holder.speedBar1.setProgress(0);
        holder.speedBar2.setProgress(0);
        holder.speedBar3.setProgress(0);
        holder.speedBar4.setProgress(0);
        holder.fileName.setText(item.getPlainText());
        // The engine id is built from the title and absolute path in the same way bindProgress and
        // refreshItem derive it, so all three read the same task.
        int index = FileDownloadUtils.generateId(item.getTitle(), item.getFileAbsolutePath(hostActivity));
        long totalSize = DownloadEngine.getInstance().getTotalBytes(index);
        long downloadSize = DownloadEngine.getInstance().getDownloadedBytes(index);
        long speed = SpeedTracker.getSpeed(item.getFileAbsolutePath(hostActivity), downloadSize);
        byte status = DownloadEngine.getInstance().statusOf(index, item.getFileAbsolutePath(hostActivity));
        bindProgress(holder, status, downloadSize, totalSize, speed, item, true);

        holder.thumb.setVisibility(View.INVISIBLE);
        // getProgress chooses the type icon here; for case 2 without a url a thumbnail is loaded
        // from the temp file only once more than half of a known total has arrived, otherwise any
        // earlier image is cleared with a null load.
        switch (item.getProgress()) {
            case 2: {
                holder.flag.setImageResource(R.drawable.ic_movie_black_24dp);
                if (TextUtils.isEmpty(item.getUrl())) {
                    if (downloadSize != 0 && totalSize != 0 && downloadSize > totalSize / 2) {
                        holder.thumb.setVisibility(View.VISIBLE);
                        ImageLoader.load(hostActivity, holder.thumb, FileDownloadUtils.getTempPath(item.getFileAbsolutePath(hostActivity)));
                    } else {
                        Glide.with(hostActivity).load((String) null).placeholder(R.color.transparent).centerCrop().into(holder.thumb);
                    }
                } else {
                    holder.thumb.setVisibility(View.VISIBLE);
                    Glide.with(hostActivity).load(item.getUrl())
                            .error(R.color.transparent).fallback(R.color.transparent).centerCrop()
                            .into(holder.thumb);
                }

            }
            break;
            case 3: {
                holder.flag.setImageResource(R.drawable.ic_image_black_24dp);
                holder.thumb.setVisibility(View.VISIBLE);
                Glide.with(hostActivity).load(item.getTitle())
                        .error(R.color.transparent).fallback(R.color.transparent).centerCrop()
                        .into(holder.thumb);
            }
            break;
            case 4:
                holder.flag.setImageResource(R.drawable.ic_audiotrack_black_24dp);
                break;
            case 5:
                holder.flag.setImageResource(R.drawable.ic_android_black_24dp);
                break;
            case 6:
                holder.flag.setImageResource(R.drawable.ic_archive_black_24dp);
                break;
            case 7:
                holder.flag.setImageResource(R.drawable.ic_description_black_24dp);
                break;
            case 100:
                holder.flag.setImageResource(R.drawable.ic_help_black_24dp);
                break;
            default:
                holder.flag.setImageResource(R.drawable.ic_help_black_24dp);
        }


        // Edit mode 0 shows the delete, download and website buttons, the last only when the
        // record has a file name; any other mode shows just the checkbox, which mirrors the
        // record's finished flag.
        if (fragment.editMode == 0) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
            holder.downloadButton.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(item.getFileName())) {
                holder.websiteButton.setVisibility(View.INVISIBLE);
            } else {
                holder.websiteButton.setVisibility(View.VISIBLE);
            }
        } else {
            holder.deleteButton.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(item.isFinished());
            holder.downloadButton.setVisibility(View.INVISIBLE);
            holder.websiteButton.setVisibility(View.INVISIBLE);
        }

        // Listeners are set again on every bind so a reused row acts on the record it now shows,
        // not the one it was built for.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(item);
                Analytics.sendEvent(hostActivity, "progress_fragment", "click_delete");
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The finished flag serves as the selection mark in edit mode; flipping it and
                // redrawing keeps the checkbox and the fragment's title in step.
                item.setFinished(!item.isFinished());
                fragment.updateToolbarTitle(true);
                notifyDataSetChanged();
                Analytics.sendEvent(hostActivity, "progress_fragment", "click_checkbox");
            }
        });
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plain row taps toggle selection only while editMode is 1; in other modes they do
                // nothing.
                if (fragment.editMode == 1) {
                    item.setFinished(!item.isFinished());
                    fragment.updateToolbarTitle(true);
                    notifyDataSetChanged();
                }
            }
        });
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press selects this record and asks the fragment to enter edit mode,
                // returning true so no plain click follows.
                item.setFinished(true);
                fragment.enterEditMode();
                return true;
            }
        });
        holder.websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the link is flagged as ad or forbidden, a notice is shown and the record's
                // entries are cleared and handled before the url is opened anyway.
                if (ClickTracker.isAdUrl(hostActivity, item.getFileAbsolutePath(hostActivity)) || isForbiddenLink(item)) {
                    ToastUtil.showMessage(hostActivity, hostActivity.getString(2131820875), Toast.LENGTH_LONG);
                    app.download.DownloadHelper.getInstance().clearEntriesFor(item.getFileName());
                    RecordActions.handleRecord(hostActivity, item);
                }
                RecordActions.openUrlInApp(hostActivity, item.getFileName());
                Analytics.sendEvent(hostActivity, "progress_fragment", "click_website");
            }
        });
        // Captured at bind time; onItemTouched checks it against the list size because the list
        // can change before the tap.
        final int finalPosition = position;
        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemTouched(finalPosition);
                Analytics.sendEvent(hostActivity, "progress_fragment", "click_download");
            }
        });
        holder.speedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof TextView) {
                    // Acts on the lowercased text bindProgress last wrote, so one resource opens
                    // Wi-Fi settings, another opens preferences, and any other text shows the
                    // error dialog.
                    String title = ((TextView) v).getText().toString().toLowerCase();
                    if (title.equals(hostActivity.getString(2131820910).toLowerCase())) {
                        try {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            hostActivity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog(item);
                        }
                    } else if (title.equals(hostActivity.getString(2131821300).toLowerCase())) {
                        fragment.openPreferences();
                    } else {
                        showErrorDialog(item);
                    }
                    Analytics.sendEvent(hostActivity, "progress_fragment", "click_speed");
                }
            }
        });
        return view;
    }


    /**
     * Only rows currently on screen are updated; the view position is the list index minus the
     * first visible position.
     */
    public void refreshItem(DownloadInfo downloadInfo, ListView listView) {
        String path = downloadInfo.filePath;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();
        int position = -1;
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getFileAbsolutePath(hostActivity).equals(path)) {
                position = i;
                break;
            }
        }
        // A path that matches no record leaves position at -1, which is below any first visible
        // position, so the method returns.
        if (position < firstPosition || position > lastPosition) {
            return;
        }
        // The child view's tag is null for an ad wrapper, and that case returns without drawing.
        ViewHolder viewHolder = (ViewHolder) listView.getChildAt(position - firstPosition).getTag();
        if (viewHolder == null) {
            return;
        }
        long speed = SpeedTracker.getSpeed(path, downloadInfo.downloadedBytes);
        // Passes false so a running update moves only one random speed bar, unlike a full bind.
        bindProgress(viewHolder, downloadInfo.status, downloadInfo.downloadedBytes, downloadInfo.totalBytes, speed, records.get(position), false);
    }

    /**
     * Caches the row's child views on the row's tag so rebinding a reused row skips the
     * findViewById lookups.
     */
    private class ViewHolder {
        RelativeLayout layout;
        ImageView thumb;
        ImageView flag;
        TextView fileName;
        ProgressBar numberProgressBar;

        View speedProgressBarView;
        ProgressBar speedBar1;
        ProgressBar speedBar2;
        ProgressBar speedBar3;
        ProgressBar speedBar4;

        TextView sizeText;
        TextView speedText;
        TextView speedAddedText;

        CheckBox checkBox;
        ImageView deleteButton;
        ImageView websiteButton;
        ImageView downloadButton;
    }
}
