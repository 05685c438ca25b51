package app.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.Serializable;

import app.res2.StringDecoder;

public class ImageLoader {
    private static final String tag = StringDecoder.decode("", "");

    private static u1028.u52c_2 requestDrawable(Context context, Drawable visualModel) {
        return u1028.u620_2.މ(context).ދ(visualModel);
    }

    private static u1028.u52c_2 requestUri(Context context, Uri visualModel) {
        return u1028.u620_2.މ(context).ވ(visualModel);
    }

    private static u1028.u52c_2 requestSerializable(Context context, Serializable visualModel) {
        return u1028.u620_2.މ(context).ދ(visualModel);
    }

    public static void load(Context context, ImageView imageView, Serializable model) {
        loadWithSize(context, imageView, model, 0, 0);
    }

    public static void loadWithSize(Context context, ImageView imageView, Serializable model, int width, int height) {
        loadInternal(context, imageView, model, width, height, false, false, 0, ue2f.u528_2.u528_3.ALL, true);
    }

    public static void loadWithMode(Context context, ImageView imageView, Serializable model, boolean circled) {
        if (circled) {
            loadCircle(context, imageView, model);
        } else {
            load(context, imageView, model);
        }
    }

    private static void loadInternal(Context context, ImageView imageView, Object visualModel, int width, int height, boolean isCircular, boolean isRounded, int radius, ue2f.u528_2.u528_3 cornerType, boolean shouldCenterCrop) {
        if (imageView == null) {
            return;
        }
        // Without a model, the given resource id is loaded instead
        if (visualModel == null) {
            if (width > 0) {
                visualModel = width;
            } else if (height > 0) {
                visualModel = height;
            }
        }

        if (imageView.getVisibility() == View.INVISIBLE || imageView.getVisibility() == View.GONE) {
            imageView.setVisibility(View.VISIBLE);
        }
        u1028.u52a_2 requestBuilder = null;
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
        u1028.u52a_2 request = requestBuilder.ޖ().ލ(!shouldCenterCrop);
        String videoPath = null;
        if (visualModel instanceof File) {
            videoPath = ((File) visualModel).getAbsolutePath();
            if (!TextUtils.isEmpty(videoPath)) {
                boolean appModelMatch = RemoteConfig.isBrandModelMatch(context);
                if (appModelMatch && videoPath.contains(StringDecoder.decode("", ""))) {
                    u1028.u620_2.މ(context).ތ(videoPath).ޡ().ޔ().ލ(true).ԭ(
                            new VideoThumbnailLoader(context, videoPath)).ށ(imageView);
                    return;
                } else if (videoPath.toLowerCase().endsWith(StringDecoder.decode("", ""))) {
                    request = request.Ԯ(u1066.u528_2.NONE);
                }
            }
        }
        if (width > 0) {
            request = request.ޜ(width);
        }
        if (height > 0) {
            request = request.ޗ(height);
        }
        if (isCircular) {
            request = request.ސ(new ue2f.u37f_2(context));
        } else if (isRounded && RemoteConfig.isFlagZ(context)) {
            if (radius <= 0) {
                radius = dpToPx(context, 6);
            }
            request = request.ސ(new u1079.u52e_2(context), new ue2f.u528_2(context, radius, 0, cornerType));
        }
        request.ށ(imageView);
    }

    public static void loadCircle(Context context, ImageView imageView, Serializable model) {
        loadCircleWithSize(context, imageView, model, 0, 0);
    }

    public static void loadCircleWithSize(Context context, ImageView imageView, Serializable model, int replacementResourceId, int errorResourceId) {
        loadInternal(context, imageView, model, replacementResourceId, errorResourceId, false, true, 0, ue2f.u528_2.u528_3.ALL, true);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }
}
