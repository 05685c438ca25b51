package app.download2;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Crops a finished file's thumbnail to fill the notification's image.
 */
public class AdSection extends CenterCrop {

    public AdSection(Context context) {
    }
}
