/*
 * Drives a RecyclerView over one list of VideoFile entries, where each entry's checked flag picks
 * its row type: a header showing the entry's name, or a tile with a Glide thumbnail of the file,
 * its formatted size and a check icon. A tap on a tile flips that entry's pending flag, rebinds
 * the tile and, inside QcCleanSelectionActivity, asks the screen to refresh. The list is the
 * caller's own, so the pending flags set here are seen by the caller.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.VideoFile;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

import app.lp.quit.activity.QcCleanSelectionActivity;
import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * The clean-up grid: a full-width day header for each entry with checked set, a thumbnail tile for
 * each video. Tapping a tile selects or unselects it (pending) and updates the screen's totals.
 */
public class MediaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_VIDEO = 1;

    private final Context context;
    private final ArrayList<VideoFile> videoFiles;

    public MediaGridAdapter(Context context, ArrayList<VideoFile> videoFiles) {
        this.context = context;
        this.videoFiles = videoFiles;
    }

    @Override
    public int getItemCount() {
        return videoFiles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // In this grid checked marks a header row, not a selection; selection is kept in pending.
        // For example, an entry with checked true gives TYPE_HEADER (0) and is drawn as a header
        // whatever its pending value.
        return videoFiles.get(position).checked ? TYPE_HEADER : TYPE_VIDEO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.qc_item_header, parent, false)) {
            };
        }
        // The listener is attached once per holder rather than on each bind, so it looks up the
        // holder's current position at the moment of the tap.
        final RecyclerView.ViewHolder holder =
                new RecyclerView.ViewHolder(inflater.inflate(R.layout.qc_item_media, parent, false)) {
                };
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // While the holder is not bound to an adapter position, for example during its
                // removal, the tap is dropped instead of indexing the list with -1.
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                VideoFile file = videoFiles.get(position);
                file.pending = !file.pending;
                // Rebinding this one position swaps the check icon between qc_ic_checked and
                // qc_ic_all_unchecked.
                notifyItemChanged(position);
                // Other hosts get only the toggle; the screen's totals are refreshed only when the
                // context is QcCleanSelectionActivity.
                if (context instanceof QcCleanSelectionActivity) {
                    ((QcCleanSelectionActivity) context).updateSelectionUi();
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoFile file = videoFiles.get(position);
        // Header rows return early, so the thumbnail, size and check views are never looked up in
        // the header layout.
        if (file.checked) {
            ((TextView) holder.itemView.findViewById(R.id.qc_header_title)).setText(file.name);
            return;
        }
        ImageView thumb = holder.itemView.findViewById(R.id.qc_media_thumb);
        Glide.with(context).load(Uri.fromFile(new File(file.path))).into(thumb);
        ((TextView) holder.itemView.findViewById(R.id.qc_media_size))
                .setText(Formatter.formatFileSize(context, file.sizeBytes));
        ((ImageView) holder.itemView.findViewById(R.id.qc_media_check))
                .setImageResource(file.pending ? R.drawable.qc_ic_checked : R.drawable.qc_ic_all_unchecked);
    }
}
