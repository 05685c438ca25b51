/*
 * Shows the list of finished download records, turning each record into either a file row or, when
 * its getProgress() is 1000, a native banner ad container. File rows are rebuilt in getView from a
 * recycled holder: name, percent bar, size, and an icon chosen by getProgress(), plus a thumbnail,
 * duration, audio info or app icon, some of them filled by background tasks that share the
 * adapter's caches. The owning fragment's mode decides whether a tap opens a record or toggles its
 * finished flag as a selection. The more button opens a bottom sheet whose clicks go to
 * SheetActionListener, which reaches back into this adapter's activity, audioInfoCache and
 * actionSheet.
 */
package app.finished;

import com.bumptech.glide.Glide;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.supprot.design.widgit.vo.Record;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import app.ad.NativeBannerAd;
import app.database.RecordDao;
import app.download.finished.FinishedFragment;
import app.download2.RecordActions;
import app.download2.StoragePermissions;
import app.model.ContentItem;
import app.util.AppUtils;
import app.util.AppIconTask;
import app.util.AudioInfoTask;
import app.util.Analytics;
import app.util.FileSizeTask;
import app.util.RemoteConfig;
import app.util.ToastUtil;
import app.util.ImageLoader;

import video.downloader.hd.videodownloaderhd.activity.DownloadActivity;

public class FinishedAdapter extends BaseAdapter {

  /**
   * Package-private because SheetActionListener and the dialog listeners read it through their
   * adapter field; it is taken from the fragment once, in the constructor.
   */
  Activity activity;
  /**
   * Holds the caller's own list rather than a copy, so removals in removeRecord also change the
   * caller's list; getCount and getView index into it directly.
   */
  private ArrayList<Record> records;

  /**
   * App icons keyed by absolute file path; weak references let the drawables be reclaimed, and
   * getView treats a cleared reference as a miss and starts AppIconTask again.
   */
  private HashMap<String, WeakReference<Drawable>> drawableCache = new HashMap<>();
  private FinishedFragment fragment;
  /**
   * Audio metadata keyed by absolute file path, filled through AudioInfoTask and also passed to
   * the rename dialog; package-private so SheetActionListener can reach it.
   */
  HashMap<String, ContentItem> audioInfoCache = new HashMap<>();

  /**
   * The fragment must already be attached, because getActivity() is read only here and a null
   * activity would break every later view, toast and dialog.
   */
  public FinishedAdapter(FinishedFragment fragment, ArrayList<Record> records) {
    this.fragment = fragment;
    this.activity = fragment.getActivity();
    this.records = records;
  }

  /**
   * If the file exists, it is opened together with the whole list, and the rows refresh only when
   * isHtmlEncoded() was false before the open. A missing file is dropped from the list and
   * downloaded again through removeRecord, either at once or from the permission callback.
   */
  private void openRecord(Record record) {
    if (record.getFile(activity).exists()) {
      boolean viewed = !record.isHtmlEncoded();
      RecordActions.openRecordWithList(activity, record, records);
      if (viewed) {
        notifyDataSetChanged();
      }

      return;
    }

    // A false result from requestStoragePermission means permission is not yet held, so removal
    // waits for onGranted instead of running here.
    if (!StoragePermissions.requestStoragePermission(activity, new StoragePermissions.PermissionCallback() {
      @Override
      public void onGranted() {
        removeRecord(record);
      }
    })) {
      return;
    }

    removeRecord(record);
  }

  /**
   * The record leaves the list and the list refreshes before the stored record is deleted (keyed
   * by getFileSize()), its state is set to 1 and a new download starts with the same object.
   */
  private void removeRecord(Record record) {
    ToastUtil.showMessage(activity, activity.getString(2131820810), Toast.LENGTH_LONG);
    records.remove(record);
    notifyDataSetChanged();
    RecordDao.getInstance().deleteRecord(activity, record.getFileSize());
    record.setState(1);
    RecordActions.startDownload(activity, record);
  }

  /**
   * The negative button has no listener and only closes the dialog; the positive one hands the
   * record to RecordActions.handleRecord.
   */
  final void confirmDelete(final Record record) {
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(activity.getString(2131820749));
    builder.setNegativeButton(activity.getString(2131820578), null);
    builder.setPositiveButton(activity.getString(2131820746), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        RecordActions.handleRecord(activity, record);
      }
    });
    builder.show();
  }

  /**
   * The sheet most recently shown; showActionSheet replaces it and SheetActionListener dismisses
   * it after every action.
   */
  BottomSheetDialog actionSheet;

  /**
   * Closes any previous sheet first so only one is open, then builds a fresh one whose five rows
   * share a single SheetActionListener bound to this record.
   */
  private void showActionSheet(Record record) {
    try {
      // Any exception while closing the old sheet is logged and ignored, so a new sheet is still
      // built.
      if (actionSheet != null && actionSheet.isShowing()) {
        actionSheet.cancel();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    actionSheet = new BottomSheetDialog(activity);
    View view = View.inflate(activity, R.layout.dialog_bottom_sheet_action, null);
    SheetActionListener listener = new SheetActionListener(this, record);
    view.findViewById(R.id.vt_rename).setOnClickListener(listener);
    view.findViewById(R.id.vt_goto).setOnClickListener(listener);
    view.findViewById(R.id.vt_share).setOnClickListener(listener);
    view.findViewById(R.id.vt_download_location).setOnClickListener(listener);
    view.findViewById(R.id.vt_delete).setOnClickListener(listener);
    ((TextView) view.findViewById(R.id.sheet_title)).setText(record.getPlainText());

    // Rename is offered only when getHtmlContent() is empty, and go-to-website only when
    // getFileName() is not empty, because SheetActionListener opens that value as a URL.
    boolean renameAble = TextUtils.isEmpty(record.getHtmlContent());
    view.findViewById(R.id.vt_rename).setVisibility(renameAble ? View.VISIBLE : View.GONE);


    boolean isGoToAble = !TextUtils.isEmpty(record.getFileName());
    view.findViewById(R.id.vt_goto).setVisibility(isGoToAble ? View.VISIBLE : View.GONE);

    actionSheet.setContentView(view);
    // setContentView places the view inside the sheet's container, so its parent is the view that
    // owns the BottomSheetBehavior and the CoordinatorLayout params.
    View parent = (View) view.getParent();

    BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
    // measure(0, 0) passes UNSPECIFIED specs and yields the content's natural height; using it as
    // the peek height and then expanding shows the whole sheet at once.
    view.measure(0, 0);
    behavior.setPeekHeight(view.getMeasuredHeight());
    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);

    // Pins the sheet to the top center of its CoordinatorLayout parent instead of the bottom.
    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    parent.setLayoutParams(params);

    actionSheet.show();
  }

  @Override
  public int getCount() {
    return records.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns null for every position, so callers must read records directly.
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  /**
   * A record whose getProgress() is 1000 becomes an ad row (type 1); every other record, and any
   * position past the end, is a file row (type 0).
   */
  @Override
  public int getItemViewType(int position) {
    if (position < records.size()) {
      Record record = records.get(position);
      if (record.getProgress() == 1000) {
        return 1;
      }
    }
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Ad rows get a new LinearLayout on every call, never recycled or tagged. The ad is placed
    // only when the host is a DownloadActivity that has not shown an ad and is on tab 1; otherwise
    // the row stays empty. RemoteConfig's flag picks a rounded background or none.
    if (getItemViewType(position) == 1) {
      LinearLayout adViewLayout = new LinearLayout(activity);
      if (activity instanceof DownloadActivity) {
        if (!((DownloadActivity) activity).adShown) {
          if (((DownloadActivity) activity).getCurrentTab() == 1) {
            if (RemoteConfig.isFlagS(activity)) {
              adViewLayout.setBackgroundResource(R.drawable.bg_0df4f5fa_16dp);
            } else {
              adViewLayout.setBackgroundResource(0);
            }
            NativeBannerAd.INSTANCE.showAdInto(activity, adViewLayout);
          }
        }
      }
      return adViewLayout;
    }
    ItemViewHolder viewHolder;

    // Ad rows carry no tag, so a recycled ad layout is discarded and a file row is inflated
    // instead of being cast to ItemViewHolder.
    if (convertView == null || convertView.getTag() == null) {
      convertView = LayoutInflater.from(activity).inflate(R.layout.item_finished_file, null);

      viewHolder = new ItemViewHolder();
      viewHolder.itemLayout = convertView.findViewById(R.id.item_layout);
      viewHolder.iconLayout = convertView.findViewById(R.id.icon_layout);
      viewHolder.thumb = convertView.findViewById(R.id.thumb);
      viewHolder.flag = convertView.findViewById(R.id.flag);
      viewHolder.duration = convertView.findViewById(R.id.duration);
      viewHolder.fileName = convertView.findViewById(R.id.file_name);
      viewHolder.checkbox = convertView.findViewById(R.id.checkbox);
      viewHolder.actionMore = convertView.findViewById(R.id.action_more);
      viewHolder.size = convertView.findViewById(R.id.size);
      viewHolder.sizeInvisible = convertView.findViewById(R.id.size_invisible);
      viewHolder.label = convertView.findViewById(R.id.label);
      viewHolder.haveView = convertView.findViewById(R.id.have_view);
      viewHolder.progress = convertView.findViewById(R.id.progress);
      viewHolder.progressText = convertView.findViewById(R.id.tv_progress);
      viewHolder.progressLayout = convertView.findViewById(R.id.ly_tv_progress);

      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ItemViewHolder) convertView.getTag();
    }

    final Record record = records.get(position);
    // Empty decoded HTML falls back to the decoded raw text. Otherwise the HTML is rendered, and
    // if rendering throws anything the unrendered markup is shown instead.
    if (TextUtils.isEmpty(record.getDecodedHtml())) {
      viewHolder.fileName.setText(record.getDecodedRawText());
    } else {
      try {
        viewHolder.fileName.setText(Html.fromHtml(record.getDecodedHtml()));
      } catch (Throwable ex) {
        ex.printStackTrace();
        viewHolder.fileName.setText(record.getDecodedHtml());
      }
    }

    // When isHtmlEncoded() is true, the have-view badge is hidden and a percent shows only for
    // getProgress() 2 with a positive getVersionCode. For example, 45 gives the text "45%" and bar
    // progress 45; any other case hides both.
    if (record.isHtmlEncoded()) {
      viewHolder.haveView.setVisibility(View.GONE);

      if (record.getProgress() == 2 && record.getVersionCode() > 0) {
        viewHolder.progressLayout.setVisibility(View.VISIBLE);
        viewHolder.progress.setVisibility(View.VISIBLE);

        viewHolder.progressText.setText(record.getVersionCode() + "%");
        viewHolder.progress.setProgress(record.getVersionCode());
      } else {
        viewHolder.progressLayout.setVisibility(View.GONE);
        viewHolder.progress.setVisibility(View.GONE);
      }
    } else {
      viewHolder.haveView.setVisibility(View.VISIBLE);
      viewHolder.progressLayout.setVisibility(View.GONE);
      viewHolder.progress.setVisibility(View.GONE);
    }

    // getUpdateTime() holds the size shown here; when it is zero or less and the file exists, it
    // is filled once from the file length, so later binds skip the disk read.
    if (record.getUpdateTime() <= 0 && record.getFile(activity).exists()) {
      record.setUpdateTime(record.getFile(activity).length());
    }

    // With no known size both size views are hidden. The invisible twin keeps its space in the
    // layout without showing, and it gets a fixed formatted size rather than this record's.
    if (record.getUpdateTime() <= 0) {
      viewHolder.size.setVisibility(View.GONE);
      viewHolder.sizeInvisible.setVisibility(View.GONE);
    } else {
      viewHolder.size.setVisibility(View.VISIBLE);
      viewHolder.size.setText(Formatter.formatFileSize(activity, record.getUpdateTime()));
      viewHolder.sizeInvisible.setVisibility(View.INVISIBLE);
      viewHolder.sizeInvisible.setText(Formatter.formatFileSize(activity, 11960_000 + 6666));
    }

    // Reset before the per-type setup because holders are recycled; without it a row could keep
    // the thumbnail, white icon background or duration of the record it showed before.
    viewHolder.iconLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.color.thumb_backg_color));
    viewHolder.thumb.setVisibility(View.INVISIBLE);
    viewHolder.duration.setVisibility(View.GONE);

    // getProgress() picks the icon: 2 movie, 3 image, 6 archive, 4 audio track, 5 android, 7
    // description, and any other value help. Flag and label always get the same icon.
    switch (record.getProgress()) {
      case 2:
        viewHolder.flag.setImageResource(R.drawable.ic_movie_black_24dp);
        viewHolder.label.setImageResource(R.drawable.ic_movie_black_24dp);

        // With no URL the thumbnail comes from the local file; otherwise Glide loads the URL,
        // using transparent placeholder and error images, cropped to fill.
        if (TextUtils.isEmpty(record.getUrl())) {
          viewHolder.thumb.setVisibility(View.VISIBLE);

          //从本地视频文件加载缩略图
          ImageLoader.load(activity, viewHolder.thumb, record.getFile(activity));
        } else {
          viewHolder.thumb.setVisibility(View.VISIBLE);
          Glide.with(activity)
              .load(record.getUrl())
              .placeholder(R.color.transparent)
              .error(R.color.transparent)
              .centerCrop()
              .into(viewHolder.thumb);
        }


        // A zero getExpireTime() means no stored duration. For an existing file, the duration view
        // is tagged with this record's path and FileSizeTask is started with it; a nonzero value
        // is formatted directly.
        if (record.getExpireTime() == 0) {
          if (record.getFile(activity).exists()) {
            viewHolder.duration.setTag(record.getFileAbsolutePath(activity));
            new FileSizeTask(activity, viewHolder.duration, record).execute();
          }
        } else {
          viewHolder.duration.setVisibility(View.VISIBLE);
          viewHolder.duration.setText(AppUtils.formatDuration(record.getExpireTime()));
        }
        break;
      case 3: {
        viewHolder.flag.setImageResource(R.drawable.ic_image_black_24dp);
        viewHolder.label.setImageResource(R.drawable.ic_image_black_24dp);
        viewHolder.thumb.setVisibility(View.VISIBLE);

        // The image loads from the local file when it exists, and otherwise from the value of
        // getTitle().
        if (record.getFile(activity).exists()) {
          Glide.with(activity)
              .load(record.getFile(activity))
              .placeholder(R.color.transparent)
              .error(R.color.transparent)
              .centerCrop()
              .into(viewHolder.thumb);
        } else {
          Glide.with(activity)
              .load(record.getTitle())
              .placeholder(R.color.transparent)
              .error(R.color.transparent)
              .centerCrop()
              .into(viewHolder.thumb);
        }

        break;
      }
      case 6:
        viewHolder.flag.setImageResource(R.drawable.ic_archive_black_24dp);
        viewHolder.label.setImageResource(R.drawable.ic_archive_black_24dp);
        break;
      case 4: {
        viewHolder.flag.setImageResource(R.drawable.ic_audiotrack_black_24dp);
        viewHolder.label.setImageResource(R.drawable.ic_audiotrack_black_24dp);

        // On a cache miss, getRawText() is shown now, and for an existing file AudioInfoTask
        // starts with the thumb, name and duration views and the shared cache, after the name view
        // is tagged with the path. On a hit, the item's URI loads the thumbnail, and its path
        // string and display name fill the name and duration only when not empty.
        ContentItem item = audioInfoCache.get(record.getFileAbsolutePath(activity));
        if (item == null) {
          viewHolder.fileName.setText(record.getRawText());

          if (record.getFile(activity).exists()) {
            viewHolder.fileName.setTag(record.getFileAbsolutePath(activity));
            new AudioInfoTask(activity, viewHolder.thumb, viewHolder.fileName, viewHolder.duration, record.getFileAbsolutePath(activity), audioInfoCache).execute();
          }
        } else {
          if (!TextUtils.isEmpty(item.getPath())) {
            viewHolder.fileName.setText(item.getPath());
          }
          viewHolder.thumb.setVisibility(View.VISIBLE);
          Glide.with(activity)
              .load(item.getUri())
              .placeholder(R.drawable.transparent)
              .error(R.drawable.transparent)
              .centerCrop()
              .into(viewHolder.thumb);
          if (!TextUtils.isEmpty(item.getDisplayName())) {
            viewHolder.duration.setVisibility(View.VISIBLE);
            viewHolder.duration.setText(item.getDisplayName());
          }
        }
        break;
      }
      case 5: {
        viewHolder.flag.setImageResource(R.drawable.ic_android_black_24dp);
        viewHolder.label.setImageResource(R.drawable.ic_android_black_24dp);

        // A missing entry and a reference already cleared both leave drawable null and start
        // AppIconTask for an existing file; a live drawable is shown at once on a white
        // background.
        WeakReference<Drawable> cache = drawableCache.get(record.getFileAbsolutePath(activity));

        Drawable drawable = null;
        if (cache != null) {
          drawable = cache.get();
        }
        if (drawable == null) {
          if (record.getFile(activity).exists()) {
            viewHolder.iconLayout.setTag(record.getFileAbsolutePath(activity));
            new AppIconTask(activity, viewHolder.thumb, viewHolder.iconLayout, record.getFileAbsolutePath(activity), drawableCache).execute();
          }
        } else {
          viewHolder.iconLayout.setBackgroundColor(Color.WHITE);
          viewHolder.thumb.setVisibility(View.VISIBLE);
          viewHolder.thumb.setImageDrawable(drawable);
        }
        break;
      }
      case 7:
        viewHolder.flag.setImageResource(R.drawable.ic_description_black_24dp);
        viewHolder.label.setImageResource(R.drawable.ic_description_black_24dp);
        break;
      default:
        viewHolder.flag.setImageResource(R.drawable.ic_help_black_24dp);
        viewHolder.label.setImageResource(R.drawable.ic_help_black_24dp);
        break;
    }


    // Mode 0 shows the more button; any other mode shows checkboxes, whose checked state is the
    // record's finished flag.
    if (fragment.mode == 0) {
      viewHolder.actionMore.setVisibility(View.VISIBLE);
      viewHolder.checkbox.setVisibility(View.INVISIBLE);
    } else {
      viewHolder.actionMore.setVisibility(View.INVISIBLE);
      viewHolder.checkbox.setVisibility(View.VISIBLE);
      viewHolder.checkbox.setChecked(record.isFinished());
    }

    viewHolder.actionMore.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showActionSheet(record);
      }
    });
    // Checkbox taps, and row taps outside mode 0, flip the finished flag, refresh the fragment
    // title and redraw the list.
    viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        record.setFinished(!record.isFinished());
        fragment.updateTitle(true);
        notifyDataSetChanged();
      }
    });
    viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // In mode 0 a tap logs an event and then opens the file.
        if (fragment.mode == 0) {
          Analytics.sendEvent(activity, "Finished_Fragment", "click_item_play");
          openRecord(record);
        } else {
          record.setFinished(!record.isFinished());
          fragment.updateTitle(true);
          notifyDataSetChanged();
        }
      }
    });
    // A long press marks this record before switching the fragment to multi-select; returning true
    // consumes the press, so no click follows.
    viewHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        record.setFinished(true);
        fragment.enterMultiSelect();
        return true;
      }
    });

    return convertView;
  }

  /**
   * Holds the row's subviews in the convertView's tag, so recycled rows skip findViewById.
   */
  private class ItemViewHolder {
    RelativeLayout itemLayout, iconLayout;
    ImageView thumb, flag, actionMore, label;
    TextView duration, fileName, size, sizeInvisible, haveView, progressText;
    CheckBox checkbox;
    ProgressBar progress;
    RelativeLayout progressLayout;
  }
}
