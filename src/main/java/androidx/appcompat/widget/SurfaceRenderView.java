package androidx.appcompat.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.torsavia.inplayer.MediaPlayer;
import com.torsavia.inplayer.TexturePlayer;
import unnamed.RenderMeasurer;
import unnamed.RenderView;

/**
 * A SurfaceView that acts as a RenderView for video playback: a RenderMeasurer decides its size,
 * and SurfaceHolder lifecycle events are passed on to registered RenderCallbacks. SurfaceCallback
 * records the current holder, size and format and wraps them in a new SurfaceHandle for each
 * event. A callback then calls bindPlayer on that handle to point a MediaPlayer at the holder. A
 * callback added after the surface exists has the created and changed events replayed at once, so
 * registering before or after surface creation gives the same result.
 */
public class SurfaceRenderView
        extends SurfaceView
        implements RenderView
{
    /**
     * Owns the aspect-ratio, video-size and surface-size state that onMeasure uses; it is created
     * in initView.
     */
    private RenderMeasurer measurer;
    private SurfaceCallback surfaceCallback;

    public SurfaceRenderView(Context context)
    {
        super(context);
        initView(context);
    }

    /**
     * Shared by all three constructors; it must run before any measure or callback call, since
     * those use measurer and surfaceCallback without null checks.
     */
    private void initView(Context context)
    {
        this.measurer = new RenderMeasurer(this);
        this.surfaceCallback = new SurfaceCallback(this);
        getHolder().addCallback(this.surfaceCallback);
        getHolder().setType(0);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event)
    {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class name to accessibility services instead of SurfaceView's.
        event.setClassName(SurfaceRenderView.class.getName());
    }

    @Override
    @TargetApi(14)
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info)
    {
        super.onInitializeAccessibilityNodeInfo(info);
        // setClassName on node info exists only from API 14, hence the version check.
        if (Build.VERSION.SDK_INT >= 14) {
            info.setClassName(SurfaceRenderView.class.getName());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The superclass onMeasure is not called, so the measurer's width and height alone decide
        // the view's size.
        this.measurer.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(this.measurer.getMeasuredWidth(), this.measurer.getMeasuredHeight());
    }

    @Override
    public void setAspectRatio(int aspectRatio)
    {
        this.measurer.setAspectRatio(aspectRatio);
        // requestLayout triggers a new onMeasure so the new ratio takes effect.
        requestLayout();
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public void setVideoSize(int width, int height)
    {
        // Non-positive sizes, such as 0x0 before the video size is known, are ignored and leave
        // the previous size in place.
        if ((width > 0) && (height > 0))
        {
            this.measurer.setVideoSize(width, height);
            requestLayout();
        }
    }

    @Override
    public void setVideoRotation(int degree) {}

    @Override
    public boolean isSurfaceView()
    {
        return true;
    }

    public SurfaceRenderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    @Override
    public void addRenderCallback(RenderView.RenderCallback callback)
    {
        this.surfaceCallback.addCallback(callback);
    }

    @Override
    public void setSurfaceSize(int width, int height)
    {
        if ((width > 0) && (height > 0))
        {
            this.measurer.setSurfaceSize(width, height);
            // setFixedSize makes the surface buffer exactly this size, independent of the view's
            // laid-out size, and the measurer gets the same values.
            getHolder().setFixedSize(width, height);
            requestLayout();
        }
    }

    @Override
    public void removeRenderCallback(RenderView.RenderCallback callback)
    {
        this.surfaceCallback.removeCallback(callback);
    }

    public SurfaceRenderView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Pairs the view with the SurfaceHolder current when an event fires; a new one is made for
     * each event, and after surfaceDestroyed its holder is null.
     */
    private static final class SurfaceHandle
            implements RenderView.RenderHolder
    {
        private SurfaceHolder holder;
        private SurfaceRenderView view;

        public SurfaceHandle(SurfaceRenderView view, SurfaceHolder holder)
        {
            this.view = view;
            this.holder = holder;
        }

        @Override
        public RenderView getRenderView()
        {
            return this.view;
        }

        @Override
        public void bindPlayer(MediaPlayer player)
        {
            if (player == null) {
                return;
            }
            // From API 16, any SurfaceTexture a TexturePlayer was given is cleared before
            // setDisplay, so output goes through this holder.
            if ((Build.VERSION.SDK_INT >= 16) && ((player instanceof TexturePlayer)))
            {
                TexturePlayer texture = (TexturePlayer)player;
                texture.setSurfaceTexture(null);
            }
            player.setDisplay(this.holder);
        }
    }

    /**
     * Stores the last surface state in fields so that callbacks registered later can be brought up
     * to date. It keeps only a weak reference to the view, so a handle's view is null once the
     * view has been collected.
     */
    private static final class SurfaceCallback
            implements SurfaceHolder.Callback
    {
        private SurfaceHolder holder;
        private WeakReference<SurfaceRenderView> viewRef;
        private boolean hasSurface;
        private int surfaceWidth;
        private int surfaceHeight;
        private int surfaceFormat;
        /**
         * Used as a concurrent set in which each value equals its key; iterating keySet tolerates
         * callbacks being added or removed during dispatch without a
         * ConcurrentModificationException.
         */
        private Map<RenderView.RenderCallback, Object> callbacks = new ConcurrentHashMap<>();

        public SurfaceCallback(SurfaceRenderView view)
        {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            this.holder = holder;
            // hasSurface becomes true only here, because size and format are known only after
            // surfaceChanged; addCallback checks it to decide whether to replay onSurfaceChanged.
            this.hasSurface = true;
            this.surfaceWidth = width;
            this.surfaceHeight = height;
            this.surfaceFormat = format;
            SurfaceRenderView.SurfaceHandle surface = new SurfaceRenderView.SurfaceHandle(this.viewRef.get(), this.holder);
            for (RenderView.RenderCallback callback : this.callbacks.keySet())
            {
                callback.onSurfaceChanged(surface, format, width, height);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            this.holder = holder;
            // Creation resets size and format to 0 and reports 0x0 to callbacks; the real size
            // arrives with the following surfaceChanged.
            this.hasSurface = false;
            this.surfaceWidth = 0;
            this.surfaceHeight = 0;
            this.surfaceFormat = 0;
            SurfaceRenderView.SurfaceHandle surface = new SurfaceRenderView.SurfaceHandle(this.viewRef.get(), this.holder);
            for (RenderView.RenderCallback callback : this.callbacks.keySet())
            {
                callback.onSurfaceCreated(surface, 0, 0);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            // holder is nulled first, so the handle passed to onSurfaceDestroyed carries a null
            // holder, and later addCallback calls replay nothing.
            this.holder = null;
            this.hasSurface = false;
            this.surfaceWidth = 0;
            this.surfaceHeight = 0;
            this.surfaceFormat = 0;
            SurfaceRenderView.SurfaceHandle surface = new SurfaceRenderView.SurfaceHandle(this.viewRef.get(), this.holder);
            for (RenderView.RenderCallback callback : this.callbacks.keySet())
            {
                callback.onSurfaceDestroyed(surface);
            }
        }

        public void addCallback(RenderView.RenderCallback callback)
        {
            this.callbacks.put(callback, callback);
            SurfaceRenderView.SurfaceHandle surface = null;
            // State is replayed to the new callback. With a holder but no surfaceChanged yet, it
            // gets only onSurfaceCreated with 0x0. After surfaceChanged to, say, 1920x1080, it
            // gets onSurfaceCreated with 1920x1080 and then onSurfaceChanged with the stored
            // format and size.
            if (this.holder != null)
            {
                surface = new SurfaceRenderView.SurfaceHandle(this.viewRef.get(), this.holder);
                callback.onSurfaceCreated(surface, this.surfaceWidth, this.surfaceHeight);
            }
            if (this.hasSurface)
            {
                // Reuses the handle built for onSurfaceCreated when there is one.
                if (surface == null) {
                    surface = new SurfaceRenderView.SurfaceHandle(this.viewRef.get(), this.holder);
                }
                callback.onSurfaceChanged(surface, this.surfaceFormat, this.surfaceWidth, this.surfaceHeight);
            }
        }

        public void removeCallback(RenderView.RenderCallback callback)
        {
            // Removing a callback does not send it onSurfaceDestroyed.
            this.callbacks.remove(callback);
        }
    }
}
