package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Keeps GridLayoutManager's grid layout but reports no support for predictive item animations, so
 * RecyclerView runs its simple change animations for this grid instead of predictive ones.
 */
public class MyGridLayoutManager
        extends GridLayoutManager
{
    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyGridLayoutManager(Context context, int spanCount)
    {
        super(context, spanCount);
    }

    @Override
    public boolean supportsPredictiveItemAnimations()
    {
        return false;
    }
}
