package video.downloader.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    public MyScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Exceptions thrown while handling a size change are logged instead of crashing.
    @Override
    protected void onSizeChanged(int i, int i2, int i3, int i4) {
        // Only Exception is caught; an Error thrown by the superclass still propagates.
        try {
            super.onSizeChanged(i, i2, i3, i4);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
