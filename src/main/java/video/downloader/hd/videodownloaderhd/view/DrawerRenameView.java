/*
 * Shows one download record as a drawer row with a rename action. readAttributes inflates a layout
 * into this view and binds the inherited view fields, and the three getters supply localized
 * labels. applyType writes to flagView and badgeView, so it depends on readAttributes having bound
 * them first. Tapping the rename view and calling onRenameClick both open the same rename dialog.
 */
package video.downloader.hd.videodownloaderhd.view;

import android.content.Context;
import android.supprot.design.widgit.view.RecordItemView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import hd.video.downloader.app.hdvideodownloaderapp.R;

public class DrawerRenameView extends RecordItemView {

    public DrawerRenameView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Each label getter reads from this.context, so the text comes from the app's string resources
     * for the current locale.
     */
    @Override
    protected String getRenameStr() {
        return this.context.getString(R.string.rename);
    }

    @Override
    protected String getInUseStr() {
        return this.context.getString(R.string.in_use);
    }

    @Override
    protected String getLoadingStr() {
        return this.context.getString(R.string.rename_loading);
    }

    @Override
    public void readAttributes(AttributeSet attributeSet) {
        // With no context, nothing is inflated or bound.
        if (getContext() != null) {
            // Passing this as the root attaches the layout's views as children of this view, which
            // is why the findViewById calls below can locate them.
            View.inflate(getContext(), R.layout.download_drawer_rename, this);
            this.contentView = findViewById(R.id.icon_layout);
            this.thumbnailView = (ImageView) findViewById(R.id.iv_logo);
            this.flagView = (ImageView) findViewById(R.id.flag);
            this.sizeView = (TextView) findViewById(R.id.tv_length);
            this.sizeLoadingView = (TextView) findViewById(R.id.tv_size);
            this.nameView = (TextView) findViewById(R.id.tv_name);
            this.badgeView = (ImageView) findViewById(R.id.record_type);
            View findViewById = findViewById(R.id.tv_rename);
            this.actionView = findViewById;
            findViewById.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    DrawerRenameView.this.showRenameDialog();
                }
            });
        }
    }

    // Picks the icon for the record's file type; unless flagged, also shows it as a tinted badge.
    @Override
    public void applyType(int i, boolean z) {
        // The help icon is the fallback: type 100 and any value outside 2 to 7, such as 1 or 8,
        // keep it.
        int i2 = R.drawable.ic_help_black_24dp;
        if (i != 100) {
            switch (i) {
                case 2:
                    i2 = R.drawable.ic_movie_black_24dp;
                    break;
                case 3:
                    i2 = R.drawable.ic_image_black_24dp;
                    break;
                case 4:
                    i2 = R.drawable.ic_audiotrack_black_24dp;
                    break;
                case 5:
                    i2 = R.drawable.ic_android_black_24dp;
                    break;
                case 6:
                    i2 = R.drawable.ic_archive_black_24dp;
                    break;
                case 7:
                    i2 = R.drawable.ic_description_black_24dp;
                    break;
            }
        }
        this.flagView.setImageResource(i2);
        // When z is true, the badge's visibility and image are left untouched.
        if (!z) {
            this.badgeView.setVisibility(View.VISIBLE);
            this.badgeView.setImageResource(i2);
            // mutate gives this drawable its own state, so the tint below does not spread to other
            // views showing the same icon resource.
            this.badgeView.getDrawable().mutate();
            DrawableCompat.setTint(this.badgeView.getDrawable(), ContextCompat.getColor(this.context, R.color.hint_text));
        }
    }

    /**
     * Public entry point that opens the same dialog as the rename view's click listener.
     */
    public void onRenameClick() {
        showRenameDialog();
    }
}
