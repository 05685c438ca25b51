/*
 * Wraps Glide to load an image model into an ImageView, with an optional placeholder, error image
 * and circular or rounded transform. Every public load variant funnels into loadInternal. That
 * method picks a request builder by the model's runtime type, adjusts caching for some file paths,
 * and applies the placeholder, error image and transform before calling into. The width and height
 * arguments are used as placeholder and error resource ids rather than sizes, and with a null
 * model the first positive one becomes the model itself.
 */
package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.Serializable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import app.res2.StringDecoder;

public class ImageLoader {
    private static final String tag = StringDecoder.decode("", "");

    private static RequestBuilder<Drawable> requestDrawable(Context context, Drawable visualModel) {
        return Glide.with(context).load(visualModel);
    }

    private static RequestBuilder<Drawable> requestUri(Context context, Uri visualModel) {
        return Glide.with(context).load(visualModel);
    }

    private static RequestBuilder<Drawable> requestSerializable(Context context, Serializable visualModel) {
        return Glide.with(context).load(visualModel);
    }

    public static void load(Context context, ImageView imageView, Serializable model) {
        loadWithSize(context, imageView, model, 0, 0);
    }

    public static void loadWithSize(Context context, ImageView imageView, Serializable model, int width, int height) {
        loadInternal(context, imageView, model, width, height, false, false, 0, true);
    }

    public static void loadWithMode(Context context, ImageView imageView, Serializable model, boolean circled) {
        if (circled) {
            loadCircle(context, imageView, model);
        } else {
            load(context, imageView, model);
        }
    }

    private static void loadInternal(Context context, ImageView imageView, Object visualModel, int width, int height, boolean isCircular, boolean isRounded, int radius, boolean shouldCenterCrop) {
        if (imageView == null) {
            return;
        }
        // Without a model, the given resource id is loaded instead
        if (visualModel == null) {
            // Width is preferred over height. If both are zero the model stays null, matches none
            // of the type checks below, and no request is made.
            if (width > 0) {
                visualModel = width;
            } else if (height > 0) {
                visualModel = height;
            }
        }

        // Hidden views are made visible before any request is built, even when the method then
        // returns early.
        if (imageView.getVisibility() == View.INVISIBLE || imageView.getVisibility() == View.GONE) {
            imageView.setVisibility(View.VISIBLE);
        }
        RequestBuilder<Drawable> requestBuilder = null;
        // Serializable is tested first, so Integer ids, Strings and Files all go through
        // requestSerializable. The Uri and Drawable branches are reached only for models that are
        // not Serializable.
        if (visualModel instanceof Serializable) {
            requestBuilder = requestSerializable(context, (Serializable) visualModel);
        } else if (visualModel instanceof Uri) {
            requestBuilder = requestUri(context, (Uri) visualModel);
        } else if (visualModel instanceof Drawable) {
            requestBuilder = requestDrawable(context, (Drawable) visualModel);
        }
        if (requestBuilder == null) {
            return;
        }
        // Memory caching is skipped only when shouldCenterCrop is false; every public entry point
        // here passes true.
        RequestBuilder<Drawable> request = requestBuilder.dontAnimate().skipMemoryCache(!shouldCenterCrop);
        String videoPath = null;
        // Only File models get the path checks. A path matching the brand-model test bypasses the
        // built request entirely, and a path with the decoded suffix disables disk caching.
        if (visualModel instanceof File) {
            videoPath = ((File) visualModel).getAbsolutePath();
            if (!TextUtils.isEmpty(videoPath)) {
                boolean appModelMatch = RemoteConfig.isBrandModelMatch(context);
                if (appModelMatch && videoPath.contains(StringDecoder.decode("", ""))) {
                    // Glide 4 takes no decoder per request: the video frame comes from Glide's own
                    // video decoder instead of the media-store thumbnail.
                    Glide.with(context).asBitmap().load(videoPath).dontAnimate().skipMemoryCache(true).into(imageView);
                    return;
                } else if (videoPath.toLowerCase().endsWith(StringDecoder.decode("", ""))) {
                    request = request.diskCacheStrategy(DiskCacheStrategy.NONE);
                }
            }
        }
        if (width > 0) {
            request = request.placeholder(width);
        }
        if (height > 0) {
            request = request.error(height);
        }
        if (isCircular) {
            request = request.transform(new CircleCrop());
        } else if (isRounded && RemoteConfig.isFlagZ(context)) {
            if (radius <= 0) {
                radius = dpToPx(context, 6);
            }
            request = request.transform(new CenterCrop(), new RoundedCorners(radius));
        }
        request.into(imageView);
    }

    public static void loadCircle(Context context, ImageView imageView, Serializable model) {
        loadCircleWithSize(context, imageView, model, 0, 0);
    }

    public static void loadCircleWithSize(Context context, ImageView imageView, Serializable model, int replacementResourceId, int errorResourceId) {
        loadInternal(context, imageView, model, replacementResourceId, errorResourceId, true, false, 0, true);
    }

    /**
     * Rounds to the nearest pixel. For example, density 2.75 and 6 dp give 16.5 + 0.5, which
     * truncates to 17.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }
}
