/*
 * Loads an app's icon on a background thread and shows it only if the target row still belongs to
 * the same package. The constructor captures the views, the shared cache and the package manager.
 * doInBackground delegates to ApkIconLoader. onPostExecute compares tagView's tag with packageName
 * before caching a weak reference and setting the image, so a recycled row whose tag has changed
 * keeps its newer content.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AppIconTask extends AsyncTask<String, Void, Drawable> {
    private ImageView imageView;
    private View tagView;
    private Context context;
    /**
     * Shared with the caller. Entries hold weak references, so a cached icon can be garbage
     * collected, and get() on its reference then returns null.
     */
    private HashMap<String, WeakReference<Drawable>> cache;
    private String packageName;
    private PackageManager packageManager;

    public AppIconTask(Context context, ImageView imageView, View tagView, String packageName,
                       HashMap<String, WeakReference<Drawable>> cache) {
        this.context = context;
        this.imageView = imageView;
        this.tagView = tagView;
        this.packageName = packageName;
        this.cache = cache;
        this.packageManager = context.getPackageManager();
    }

    @Override
    protected Drawable doInBackground(String... params) {
        // The varargs parameters are ignored; the package name comes from the constructor.
        return ApkIconLoader.loadApkIcon(context, packageManager, packageName);
    }

    @Override
    protected void onPostExecute(Drawable icon) {
        // A null icon, an empty package name or a changed tag leaves the view untouched and adds
        // nothing to the cache.
        if(icon != null && !TextUtils.isEmpty(packageName) && (tagView.getTag() != null)
                && tagView.getTag().toString().equals(packageName)) {
            cache.put(packageName, new WeakReference<>(icon));
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageDrawable(icon);
        }
    }
}
