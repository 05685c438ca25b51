/*
 * Video render view built on TextureView. MeasureHelper drives onMeasure. TextureListener receives
 * SurfaceTexture events, caches the texture and size, forwards them to registered
 * IRenderView.Callbacks and replays them to late ones; it is also the SurfaceTextureHost handed to
 * texture-aware players. TextureHolderImpl binds a player by sharing the SurfaceTexture itself or
 * by wrapping it in a new Surface, and releaseOnDestroy decides whether TextureView or the player
 * releases the texture.
 */
package com.torsavia.inplayer.widget;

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

import unnamed.SurfaceTextureHost;
import unnamed.TextureVideoPlayer;
import media.IMediaPlayer;
import render.IRenderView;

/**
 * RenderView backed by a TextureView, which needs API 14. Players draw into its SurfaceTexture
 * rather than a holder, so shouldWaitForResize() returns false.
 */
@TargetApi(14)
public class TextureRenderView extends TextureView implements IRenderView {
    private MeasureHelper measureHelper;
    private TextureListener textureListener;

    public TextureRenderView(Context context) {
        super(context);
        initView(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TextureRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        measureHelper = new MeasureHelper(this);
        textureListener = new TextureListener(this);
        setSurfaceTextureListener(textureListener);
    }

    public IRenderView.SurfaceHolder getSurfaceHolder() {
        // Wraps whatever texture the listener holds now; before the first
        // onSurfaceTextureAvailable that is null, and createSurface on the result then returns
        // null.
        return new TextureHolderImpl(this, textureListener.surfaceTexture, textureListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The two flags bracket the superclass call, during which TextureView may tear down its
        // texture and call onSurfaceTextureDestroyed.
        textureListener.markDetaching();
        super.onDetachedFromWindow();
        textureListener.markDetached();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        return false;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(TextureRenderView.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(TextureRenderView.class.getName());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measureHelper.setAspectRatio(aspectRatio);
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
        // MeasureHelper gets the angle for measuring, and the view itself is rotated about its
        // pivot; for example 90 turns the picture a quarter turn clockwise.
        measureHelper.setVideoRotation(degree);
        setRotation(degree);
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            // No buffer size is set here; TextureView scales the texture content to the view's
            // laid-out size.
            measureHelper.setVideoSize(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void removeRenderCallback(IRenderView.Callback callback) {
        textureListener.removeCallback(callback);
    }

    @Override
    public void setVideoSampleAspectRatio(int videoWidth, int videoHeight) {
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.setVideoSampleAspectRatio(videoWidth, videoHeight);
            requestLayout();
        }
    }

    @Override
    public void addRenderCallback(IRenderView.Callback callback) {
        textureListener.addCallback(callback);
    }

    /**
     * Holds the view only weakly, so this listener, which is also handed to players as their host,
     * does not keep the view alive on its own.
     */
    private static final class TextureListener implements SurfaceTextureListener, SurfaceTextureHost {
        private SurfaceTexture surfaceTexture;
        private Map<IRenderView.Callback, Object> callbacks = new ConcurrentHashMap<IRenderView.Callback, Object>();
        /**
         * Returned from onSurfaceTextureDestroyed: true lets TextureView release the texture,
         * while false leaves it alive for a player that took it over in bindToMediaPlayer.
         */
        private boolean releaseOnDestroy = true;
        private boolean sizeKnown;
        private int width;
        private int height;
        private boolean detaching = false;
        private boolean detached = false;
        private WeakReference<TextureRenderView> viewRef;

        public TextureListener(TextureRenderView view) {
            this.viewRef = new WeakReference<TextureRenderView>(view);
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            this.surfaceTexture = surface;
            // The width and height supplied here are not stored; size counts as known only after
            // onSurfaceTextureSizeChanged, so callbacks get 0 by 0 now.
            this.sizeKnown = false;
            this.width = 0;
            this.height = 0;
            TextureHolderImpl handHolder = new TextureHolderImpl(viewRef.get(), surface, this);
            for (IRenderView.Callback renderCallback : callbacks.keySet()) {
                renderCallback.onSurfaceCreated(handHolder, 0, 0);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            this.surfaceTexture = surface;
            this.sizeKnown = true;
            this.width = width;
            this.height = height;
            TextureHolderImpl handHolder = new TextureHolderImpl(viewRef.get(), surface, this);
            for (IRenderView.Callback renderCallback : callbacks.keySet()) {
                // The texture listener supplies no pixel format, so 0 is passed as the format.
                renderCallback.onSurfaceChanged(handHolder, 0, width, height);
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Callbacks are notified before the return value hands the release decision to
            // TextureView.
            this.surfaceTexture = surface;
            this.sizeKnown = false;
            this.width = 0;
            this.height = 0;
            TextureHolderImpl handHolder = new TextureHolderImpl(viewRef.get(), surface, this);
            for (IRenderView.Callback renderCallback : callbacks.keySet()) {
                renderCallback.onSurfaceDestroyed(handHolder);
            }
            return releaseOnDestroy;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            // Fires for each new frame drawn into the texture, so every callback's onRenderReady
            // runs once per frame.
            for (IRenderView.Callback renderCallback : callbacks.keySet()) {
                renderCallback.onRenderReady();
            }
        }

        public void removeCallback(IRenderView.Callback callback) {
            callbacks.remove(callback);
        }

        public void setReleaseOnDestroy(boolean releaseOnDestroy) {
            this.releaseOnDestroy = releaseOnDestroy;
        }

        public void markDetaching() {
            this.detaching = true;
        }

        public void markDetached() {
            this.detached = true;
        }

        public void addCallback(IRenderView.Callback callback) {
            callbacks.put(callback, callback);
            TextureHolderImpl handlerHolder = null;
            // A callback added after the texture exists gets onSurfaceCreated with the cached
            // size, then onSurfaceChanged with format 0 if the size is known.
            if (null != surfaceTexture) {
                handlerHolder = new TextureHolderImpl(viewRef.get(), surfaceTexture, this);
                callback.onSurfaceCreated(handlerHolder, width, height);
            }
            if (sizeKnown) {
                if (null == handlerHolder)
                    handlerHolder = new TextureHolderImpl(viewRef.get(), surfaceTexture, this);
                callback.onSurfaceChanged(handlerHolder, 0, width, height);
            }
        }
    }

    private static final class TextureHolderImpl implements IRenderView.SurfaceHolder {
        private SurfaceTexture texture;
        private SurfaceTextureHost listener;
        private TextureRenderView view;

        public TextureHolderImpl(TextureRenderView view, SurfaceTexture texture, SurfaceTextureHost listener) {
            this.view = view;
            this.texture = texture;
            this.listener = listener;
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void bindToMediaPlayer(IMediaPlayer mediaPlayer) {
            if (null == mediaPlayer)
                return;
            // Only texture-aware players on API 16 or later share the SurfaceTexture directly; any
            // other player gets a new Surface wrapping it, which is null when no texture exists
            // yet.
            if (Build.VERSION.SDK_INT >= 16 && mediaPlayer instanceof TextureVideoPlayer) {
                TextureVideoPlayer textureMediaPlayer = (TextureVideoPlayer) mediaPlayer;
                // The player owns the texture from here on, so the view must not release it
                view.textureListener.setReleaseOnDestroy(false);
                // If the player already holds a texture, for example one given by an earlier bind
                // through the else branch, the view adopts it so drawing continues on it;
                // otherwise the player receives this view's texture and the listener as its host.
                SurfaceTexture surfaceTexture = textureMediaPlayer.getSurfaceTexture();
                if (null != surfaceTexture)
                    view.setSurfaceTexture(surfaceTexture);
                else {
                    textureMediaPlayer.setSurfaceTexture(texture);
                    textureMediaPlayer.setSurfaceTextureHost(view.textureListener);
                }
            } else
                mediaPlayer.setSurface(createSurface());
        }

        @Override
        public IRenderView getRenderView() {
            return view;
        }

        public Surface createSurface() {
            // A new Surface is made on each call, so each bind of a plain player gets its own
            // Surface over the same texture.
            return null == texture ? null : new Surface(texture);
        }
    }
}
