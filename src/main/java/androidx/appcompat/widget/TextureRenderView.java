package androidx.appcompat.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.torsavia.inplayer.MediaPlayer;
import com.torsavia.inplayer.TexturePlayer;
import com.torsavia.inplayer.TextureViewListener;
import unnamed.RenderMeasurer;
import unnamed.RenderView;

/**
 * A TextureView that acts as a RenderView: a RenderMeasurer decides its size, and TextureListener
 * turns SurfaceTexture lifecycle events into RenderCallback events that carry a TextureSurface.
 * bindPlayer on that holder either shares the listener's SurfaceTexture with a TexturePlayer or
 * gives any other player a Surface wrapped around it. Unlike the SurfaceView variant, it applies
 * video rotation by rotating the view, and setSurfaceSize only updates the measurer. The
 * listener's destroyOnRelease flag, cleared when a TexturePlayer is bound, decides whether the
 * TextureView releases the texture when it is destroyed.
 */
@TargetApi(14)
public class TextureRenderView
        extends TextureView
        implements RenderView
{
    private RenderMeasurer measurer;
    private TextureListener textureListener;

    public TextureRenderView(Context context)
    {
        super(context);
        initView(context);
    }

    /**
     * Builds a holder from the listener's last SurfaceTexture, which is null before
     * onSurfaceTextureAvailable; createSurface on that holder then returns null.
     */
    public RenderView.RenderHolder getSurfaceHolder()
    {
        return new TextureSurface(this, this.textureListener.texture, this.textureListener);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // beforeDetach and afterDetach bracket the superclass detach, during which TextureView
        // tears down its texture; both hooks have empty bodies.
        this.textureListener.beforeDetach();
        super.onDetachedFromWindow();
        this.textureListener.afterDetach();
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event)
    {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(TextureRenderView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info)
    {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(TextureRenderView.class.getName());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The superclass onMeasure is skipped, and the measurer's width and height are used as
        // they are.
        this.measurer.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(this.measurer.getMeasuredWidth(), this.measurer.getMeasuredHeight());
    }

    @Override
    public void addRenderCallback(RenderView.RenderCallback callback)
    {
        this.textureListener.addCallback(callback);
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public void removeRenderCallback(RenderView.RenderCallback callback)
    {
        this.textureListener.removeCallback(callback);
    }

    @Override
    public void setAspectRatio(int aspectRatio)
    {
        this.measurer.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree)
    {
        this.measurer.setVideoRotation(degree);
        // Rotates the view itself by the given degrees, for example 90, and also passes the degree
        // to the measurer, which onMeasure consults.
        setRotation(degree);
    }

    @Override
    public void setVideoSize(int width, int height)
    {
        // Non-positive sizes are ignored, keeping the last valid video size.
        if ((width > 0) && (height > 0))
        {
            this.measurer.setVideoSize(width, height);
            requestLayout();
        }
    }

    /**
     * Registers the listener as this view's SurfaceTextureListener; every constructor calls this,
     * so textureListener is never null after construction.
     */
    private void initView(Context context)
    {
        this.measurer = new RenderMeasurer(this);
        this.textureListener = new TextureListener(this);
        setSurfaceTextureListener(this.textureListener);
    }

    public TextureRenderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    @Override
    public boolean isSurfaceView()
    {
        return false;
    }

    @Override
    public void setSurfaceSize(int width, int height)
    {
        if ((width > 0) && (height > 0))
        {
            // Unlike the SurfaceView variant, no fixed buffer size is set; only the measurer
            // changes.
            this.measurer.setSurfaceSize(width, height);
            requestLayout();
        }
    }

    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Pairs the view with the SurfaceTexture current when the event fired.
     */
    private static final class TextureSurface
            implements RenderView.RenderHolder
    {
        private TextureRenderView view;
        private SurfaceTexture texture;

        public TextureSurface(TextureRenderView view, SurfaceTexture holder, TextureViewListener listener)
        {
            this.view = view;
            this.texture = holder;
        }

        @Override
        public RenderView getRenderView()
        {
            return this.view;
        }

        @Override
        @TargetApi(16)
        public void bindPlayer(MediaPlayer player)
        {
            if (player == null) {
                return;
            }
            // From API 16, a TexturePlayer shares textures directly. If it already owns one, the
            // view adopts it; otherwise the player takes this holder's texture and the listener.
            // Any other player gets a new Surface instead.
            if ((Build.VERSION.SDK_INT >= 16) && ((player instanceof TexturePlayer)))
            {
                TexturePlayer texture = (TexturePlayer)player;
                // Keep the texture alive so the player can reattach it later
                this.view.textureListener.setDestroyOnRelease(false);
                SurfaceTexture surface = texture.getSurfaceTexture();
                if (surface != null) {
                    // Replaces the view's current texture with the one the player already owns.
                    this.view.setSurfaceTexture(surface);
                } else {
                    texture.setSurfaceTexture(this.texture);
                    texture.setTextureViewListener(this.view.textureListener);
                }
            }
            else
            {
                player.setSurface(createSurface());
            }
        }

        public Surface createSurface()
        {
            // Null before any texture is available, in which case the player is given a null
            // Surface.
            if (this.texture == null) {
                return null;
            }
            return new Surface(this.texture);
        }
    }

    /**
     * Works like SurfaceCallback: it stores the last texture, its size and whether a size is
     * known, and replays them to callbacks added later.
     */
    private static final class TextureListener
            implements TextureView.SurfaceTextureListener, TextureViewListener
    {
        private SurfaceTexture texture;
        private boolean hasTexture;
        private int textureWidth;
        private int textureHeight;
        /**
         * Returned from onSurfaceTextureDestroyed: true lets the TextureView release the texture,
         * false leaves it alive. It starts as true, only bindPlayer sets it to false, and nothing
         * here sets it back.
         */
        private boolean destroyOnRelease = true;
        private Map<RenderView.RenderCallback, Object> callbacks = new ConcurrentHashMap<>();
        private WeakReference<TextureRenderView> viewRef;

        public TextureListener(TextureRenderView view)
        {
            this.viewRef = new WeakReference<>(view);
        }

        public void afterDetach() {}

        public void beforeDetach() {}

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
        {
            // The real width and height are dropped here: callbacks get 0x0, and hasTexture stays
            // false until a size-changed event.
            this.texture = surface;
            this.hasTexture = false;
            this.textureWidth = 0;
            this.textureHeight = 0;
            TextureRenderView.TextureSurface holder = new TextureRenderView.TextureSurface(this.viewRef.get(), surface, this);
            for (RenderView.RenderCallback callback : this.callbacks.keySet())
            {
                callback.onSurfaceCreated(holder, 0, 0);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
        {
            // Keeps the destroyed texture instead of nulling it, so a later addCallback still
            // replays onSurfaceCreated with it; the SurfaceView variant clears its holder at this
            // point.
            this.texture = surface;
            this.hasTexture = false;
            this.textureWidth = 0;
            this.textureHeight = 0;
            TextureRenderView.TextureSurface holder = new TextureRenderView.TextureSurface(this.viewRef.get(), surface, this);
            for (RenderView.RenderCallback callback : this.callbacks.keySet())
            {
                callback.onSurfaceDestroyed(holder);
            }
            return this.destroyOnRelease;
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
        {
            this.texture = surface;
            this.hasTexture = true;
            this.textureWidth = width;
            this.textureHeight = height;
            TextureRenderView.TextureSurface holder = new TextureRenderView.TextureSurface(this.viewRef.get(), surface, this);
            for (RenderView.RenderCallback callback : this.callbacks.keySet())
            {
                // A texture has no format value, so 0 is always passed.
                callback.onSurfaceChanged(holder, 0, width, height);
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface)
        {
            for (RenderView.RenderCallback callback : this.callbacks.keySet())
            {
                // Fires each time the texture receives a new frame.
                callback.onSurfaceUpdated();
            }
        }

        public void setDestroyOnRelease(boolean destroy)
        {
            this.destroyOnRelease = destroy;
        }

        public void addCallback(RenderView.RenderCallback callback)
        {
            this.callbacks.put(callback, callback);
            TextureRenderView.TextureSurface holder = null;
            // After a size change to, say, 1280x720, a new callback gets onSurfaceCreated with
            // 1280x720, then onSurfaceChanged with format 0 and 1280x720. After only
            // onSurfaceTextureAvailable, it gets onSurfaceCreated with 0x0 alone.
            if (this.texture != null)
            {
                holder = new TextureRenderView.TextureSurface(this.viewRef.get(), this.texture, this);
                callback.onSurfaceCreated(holder, this.textureWidth, this.textureHeight);
            }
            if (this.hasTexture)
            {
                if (holder == null) {
                    holder = new TextureRenderView.TextureSurface(this.viewRef.get(), this.texture, this);
                }
                callback.onSurfaceChanged(holder, 0, this.textureWidth, this.textureHeight);
            }
        }

        public void removeCallback(RenderView.RenderCallback callback)
        {
            this.callbacks.remove(callback);
        }
    }
}
