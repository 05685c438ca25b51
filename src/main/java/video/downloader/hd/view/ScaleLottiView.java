/*
 * Plays a Lottie animation whose height follows its width in a 254:360 ratio, whatever height the
 * layout asks for.
 */
package video.downloader.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

public class ScaleLottiView extends LottieAnimationView {
    public ScaleLottiView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    // Height is fixed to the width scaled by 254/360.
    @Override
    protected void onMeasure(int i, int i2) {
        // Integer math truncates: a width of 1080 gives 274320/360 = 762, and a width of 100 gives
        // 70.
        super.onMeasure(i, View.MeasureSpec.makeMeasureSpec((View.MeasureSpec.getSize(i) * 254) / 360, 1073741824));
    }
}
