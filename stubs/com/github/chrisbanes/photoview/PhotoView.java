// Stand-in for com.github.chrisbanes:PhotoView (a zoomable ImageView; served only by JitPack, not
// by the registries here). The app only puts it in a layout and loads an image into it, so a plain
// ImageView does the job; no zooming.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    private OnMatrixChangedListener matrixChangeListener;

    /** Kept only: this stand-in never zooms or pans, so the matrix never changes. */
    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }
}
