package image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * Fluent image loading over Glide: with(..).load(..).placeholder(..).into(view).
 */
public class ImageLoader {

    private final Context context;
    private final RequestManager manager;
    private RequestBuilder<Drawable> request;

    private ImageLoader(Context context) {
        this.context = context;
        this.manager = Glide.with(context);
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader withContext(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader withActivity(Activity activity) {
        return new ImageLoader(activity);
    }

    public ImageLoader load(String path) {
        request = manager.load(path);
        return this;
    }

    public ImageLoader load(Uri uri) {
        request = manager.load(uri);
        return this;
    }

    public ImageLoader loadResource(int resId) {
        request = manager.load(resId);
        return this;
    }

    public ImageLoader placeholder(int resId) {
        if (request == null) {
            request = manager.load(resId);
        }
        request = request.placeholder(resId).error(resId);
        return this;
    }

    public void into(ImageView view) {
        if (request != null) {
            request.into(view);
        }
    }

    /**
     * Frees the images Glide keeps in memory.
     */
    public void release() {
        Glide.get(context).clearMemory();
    }
}
