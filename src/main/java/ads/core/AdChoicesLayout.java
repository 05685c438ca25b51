/*
 * Wraps one padded AdChoicesImageView in a FrameLayout and, once a fixed size is set, measures
 * itself to at most that width and exactly that height.
 */
package ads.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdChoicesLayout extends FrameLayout {

  public final AdChoicesImageView adChoicesView;

  public int fixedWidth;
  public int fixedHeight;

  public AdChoicesLayout(Context context) {
    this(context, null);
  }

  public AdChoicesLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public AdChoicesLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    adChoicesView = new AdChoicesImageView(context);

    // Adds 2 dp of padding on every side around a fixed 17 dp image height.
    int p = DisplayUtils.dp(2, context);

    adChoicesView.setPadding(p, p ,p ,p);
    adChoicesView.setFixedHeight(DisplayUtils.dp(17, context));

    addView(adChoicesView);
  }

  public AdChoicesImageView getAdChoicesView() {
    return adChoicesView;
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    int childWidthMeasureSpec = widthMeasureSpec;
    int childHeightMeasureSpec = heightMeasureSpec;

    // A fixed size caps the width and forces the height.
    if (fixedWidth > 0 && fixedHeight > 0) {
      // Both sizes must be positive, and a zero in either keeps the parent's specs; for example,
      // setFixedSize(100, 40) gives AT_MOST 100 wide and EXACTLY 40 tall.
      childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.AT_MOST);
      childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY);
    }

    super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
  }

  /**
   * The size is only stored here and takes effect at the next measure pass.
   */
  public void setFixedSize(int width, int height) {
    fixedWidth = width;
    fixedHeight = height;
  }
}
