/*
 * RecyclerView adapter that shows media thumbnails in square grid cells and has one selection mode
 * shared by all rows. Outside selection mode a tap opens a video or image preview activity
 * supplied by the host StatusListActivity, and a long press enters selection mode, marks that item
 * and calls the host's onLongPress. In selection mode taps toggle the item's mark and call
 * onSelectionChanged. MediaItem's directory flag holds the selection state, and each change
 * rebinds the whole list so every row redraws its checkbox and overlay.
 */
package ui.gallery;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import res.Drawables;
import res.Ids;
import res.Layouts;

import app.video.StatusListActivity;

import media.MediaItem;

import com.bumptech.glide.Glide;

import app.util.AppUtils;
import app.util.NoticeHelper;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ItemViewHolder> {
    /**
     * Public so code outside the adapter can read or clear it; inside this adapter it is set true
     * only by a long press.
     */
    public boolean selectionMode = false;
    private List<MediaItem> items;
    private StatusListActivity context;
    private LayoutInflater inflater;

    /**
     * StatusListActivity serves as the Context for inflating views and starting activities.
     */
    public GalleryAdapter(final StatusListActivity context, List<MediaItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final MediaItem item = items.get(position);

        // Items without a content URI load their thumbnail from the document id string instead.
        if (item.getUri() != null) {
            Glide.with(context).load(item.getUri()).into(holder.thumbnail);
        } else {
            Glide.with(context).load(item.getDocumentId()).into(holder.thumbnail);
        }
        // Cleared first because views are recycled; in selection mode the real state is set below.
        holder.checkBox.setChecked(false);
        // Exact match, so only video/mp4 shows the video badge, while the click handler treats any
        // video/ type as playable.
        if (item.getMimeType().equals("video/mp4")) {
            holder.typeIcon.setVisibility(View.VISIBLE);
        }else {
            holder.typeIcon.setVisibility(View.GONE);
        }

        if (selectionMode) {
            // The directory flag serves as the selection flag throughout this adapter.
            holder.checkBox.setChecked(item.isDirectory());

            holder.overlay.setVisibility(View.VISIBLE);
            if (item.isDirectory()) {
                holder.overlay.setBackgroundResource(Drawables.overlaySelected);
            } else {
                holder.overlay.setBackgroundResource(Drawables.overlayUnselected);
            }
            // Toggles the mark, rebinds all rows so overlays and checkboxes redraw, then tells the
            // host so it can update selection counts or actions.
            holder.overlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setDirectory(!item.isDirectory());
                    notifyDataSetChanged();
                    if (context != null) {
                        context.onSelectionChanged();
                    }
                }
            });
        } else {
            holder.overlay.setVisibility(View.GONE);

            // A long press switches every row into selection mode with this item already marked,
            // then rebinds the whole list so all rows show overlays.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    selectionMode = true;
                    item.setDirectory(true);
                    notifyDataSetChanged();
                    if (context != null) {
                        context.onLongPress();
                    }
                    return true;
                }
            });
        }

        // Set on every bind and reads selectionMode when clicked, so it follows mode changes made
        // after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionMode) {
                    item.setDirectory(!item.isDirectory());
                    notifyDataSetChanged();
                    if (context != null) {
                        context.onSelectionChanged();
                    }
                } else {
                    Intent playerIntent = null;

                    // Types that are neither video/ nor image/ produce no intent, so the tap does
                    // nothing.
                    if (item.getMimeType().startsWith("video/")) {
                        playerIntent = new Intent(context, context.getVideoPreActivityClass());
                    } else if (item.getMimeType().startsWith("image/")) {
                        playerIntent = new Intent(context, context.getImagePreActivityClass());
                    }
                    if (playerIntent != null) {
                        Uri uri = item.getUri();
                        // File-backed items get a URI built from the document id path by
                        // AppUtils.getFileUri, which also receives the package name.
                        if (uri ==  null) {
                            uri = AppUtils.getFileUri(context, new File(item.getDocumentId()), context.getPackageName());
                        }

                        playerIntent.putExtra("uri", uri);
                        playerIntent.putExtra("fileName", item.getDisplayName());
                        context.startActivity(playerIntent);
                    }
                }
            }
        });
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(Layouts.galleryItem, parent, false);

        // Screen size is refreshed before it is read, so cells are sized from current metrics, for
        // example after a rotation.
        AppUtils.refreshScreenSize(context);
        int screenWidth = AppUtils.getScreenWidth(context);

        // Two square cells per row with 4dp gaps.
        int width = (screenWidth - NoticeHelper.dpToPx(4.0F) * 3) / 2;
        // For a 1080 px screen where 4dp is 12 px, width is (1080 - 36) / 2 = 522, applied to both
        // sides.
        view.setLayoutParams(new ViewGroup.LayoutParams(width, width));

        return new ItemViewHolder(view);
    }

    /**
     * Caches the four child views, looked up once for each created view and reused on every
     * rebind.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        ImageView typeIcon;

        View overlay;
        CheckBox checkBox;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(Ids.thumbnail);
            this.typeIcon = (ImageView) itemView.findViewById(Ids.videoIcon);
            this.overlay = itemView.findViewById(Ids.selectOverlay);
            this.checkBox = (CheckBox) itemView.findViewById(Ids.checkBox);
        }
    }
}
