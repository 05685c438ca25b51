package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that always ends up square: after the normal measure pass it copies the measured
 * width into the height, so the height follows whatever width the parent gave it.
 */
public class MySquareImageView
        extends ImageView
{
    public MySquareImageView(Context context)
    {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height from the super pass is discarded; for example, a measured 300x180 becomes
        // 300x300.
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }

    public MySquareImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MySquareImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}
