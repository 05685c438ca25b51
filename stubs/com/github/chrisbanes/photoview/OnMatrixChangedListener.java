// Stand-in for com.github.chrisbanes:PhotoView's matrix callback (JitPack only, not served here).
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
