/*
 * Video render view built on SurfaceView. Sizing requests go to MeasureHelper, and onMeasure
 * applies its result. SurfaceHolder events go to SurfaceCallback, which caches the holder, format
 * and size and forwards each event to every registered IRenderView.Callback. It also replays the
 * cached state to callbacks added later. Callbacks receive SurfaceHolderImpl wrappers whose
 * bindToMediaPlayer points a player at this view's holder.
 */
package com.torsavia.inplayer.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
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

import unnamed.TextureVideoPlayer;
import media.IMediaPlayer;
import render.IRenderView;

/**
 * RenderView backed by a SurfaceView. Players draw through its SurfaceHolder, hence
 * shouldWaitForResize() returns true.
 */
public class SurfaceRenderView extends SurfaceView implements IRenderView {
    private MeasureHelper measureHelper;
    private SurfaceCallback surfaceCallback;

    public SurfaceRenderView(Context context) {
        super(context);
        initView(context);
    }

    public SurfaceRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SurfaceRenderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        measureHelper = new MeasureHelper(this);
        surfaceCallback = new SurfaceCallback(this);
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(android.view.SurfaceHolder.SURFACE_TYPE_NORMAL);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean shouldWaitForResize() {
        return true;
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(SurfaceRenderView.class.getName());
    }

    @TargetApi(14)
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // setClassName on AccessibilityNodeInfo needs API 14, hence the runtime check alongside
        // the annotation.
        if (Build.VERSION.SDK_INT >= 14)
            info.setClassName(SurfaceRenderView.class.getName());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureHelper works from the parent's measure specs together with the aspect ratio and
        // video sizes set below, and its width and height become the measured size.
        measureHelper.doMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureHelper.getMeasuredWidth(), measureHelper.getMeasuredHeight());
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        measureHelper.setAspectRatio(aspectRatio);
        // requestLayout triggers a new onMeasure so the new ratio takes effect.
        requestLayout();
    }

    @Override
    public void setVideoRotation(int degree) {
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Zero or negative sizes are ignored, leaving the previous video size in place.
        if (videoWidth > 0 && videoHeight > 0) {
            measureHelper.setVideoSize(videoWidth, videoHeight);
            // setFixedSize makes the surface buffer match the video resolution, for example 1280
            // by 720, and the system scales it to the laid-out view size.
            getHolder().setFixedSize(videoWidth, videoHeight);
            requestLayout();
        }
    }


    @Override
    public void removeRenderCallback(IRenderView.Callback callback) {
        surfaceCallback.removeCallback(callback);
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
        surfaceCallback.addCallback(callback);
    }

    /**
     * Holds the view only weakly, so this registration does not keep the view alive; once the view
     * is collected, viewRef.get() yields null and new wrappers report no render view.
     */
    private static final class SurfaceCallback implements android.view.SurfaceHolder.Callback {
        /**
         * True only between surfaceChanged and the next surfaceCreated or surfaceDestroyed; it
         * tells addCallback whether a size can be replayed.
         */
        private boolean sizeKnown;

        private android.view.SurfaceHolder holder;
        /**
         * Used as a set, with key and value being the same callback. ConcurrentHashMap lets
         * callbacks be added or removed while an event loop iterates keySet, without a
         * ConcurrentModificationException.
         */
        private Map<IRenderView.Callback, Object> callbacks = new ConcurrentHashMap<IRenderView.Callback, Object>();
        private int width;
        private int height;
        private int format;
        private WeakReference<SurfaceRenderView> viewRef;

        public SurfaceCallback(SurfaceRenderView view) {
            this.viewRef = new WeakReference<SurfaceRenderView>(view);
        }

        @Override
        public void surfaceChanged(android.view.SurfaceHolder holder, int format, int width, int height) {
            this.holder = holder;
            this.sizeKnown = true;
            this.format = format;
            this.width = width;
            this.height = height;
            SurfaceHolderImpl surfaceHolder = new SurfaceHolderImpl(viewRef.get(), holder);
            for (IRenderView.Callback renderCallback : callbacks.keySet())
                renderCallback.onSurfaceChanged(surfaceHolder, format, width, height);
        }

        @Override
        public void surfaceCreated(android.view.SurfaceHolder holder) {
            this.holder = holder;
            // A new surface has no known size yet, so the fields reset and callbacks get 0 by 0;
            // the real size follows in surfaceChanged.
            this.sizeKnown = false;
            this.format = 0;
            this.width = 0;
            this.height = 0;
            SurfaceHolderImpl surfaceHolder = new SurfaceHolderImpl(viewRef.get(), holder);
            for (IRenderView.Callback renderCallback : callbacks.keySet())
                renderCallback.onSurfaceCreated(surfaceHolder, 0, 0);
        }

        @Override
        public void surfaceDestroyed(android.view.SurfaceHolder holder) {
            // State is cleared before notifying, so the wrapper passed to onSurfaceDestroyed
            // carries a null holder.
            this.holder = null;
            this.sizeKnown = false;
            this.format = 0;
            this.width = 0;
            this.height = 0;
            SurfaceHolderImpl surfaceHolder = new SurfaceHolderImpl(viewRef.get(), this.holder);
            for (IRenderView.Callback renderCallback : callbacks.keySet())
                renderCallback.onSurfaceDestroyed(surfaceHolder);
        }

        public void addCallback(IRenderView.Callback callback) {
            callbacks.put(callback, callback);
            SurfaceHolderImpl handelHolder = null;
            // A callback added after the surface exists is told at once, with the cached size
            // rather than 0 by 0. Example: the surface is created, then changed to 1080 by 1920,
            // then addCallback runs. The callback gets onSurfaceCreated with 1080, 1920, then
            // onSurfaceChanged with the cached format and the same size.
            if (null != holder) {
                handelHolder = new SurfaceHolderImpl(viewRef.get(), holder);
                callback.onSurfaceCreated(handelHolder, width, height);
            }
            if (sizeKnown) {
                if (null == handelHolder)
                    handelHolder = new SurfaceHolderImpl(viewRef.get(), holder);
                callback.onSurfaceChanged(handelHolder, format, width, height);
            }
        }

        public void removeCallback(IRenderView.Callback callback) {
            callbacks.remove(callback);
        }
    }

    private static final class SurfaceHolderImpl implements IRenderView.SurfaceHolder {
        private android.view.SurfaceHolder holder;
        private SurfaceRenderView view;

        public SurfaceHolderImpl(SurfaceRenderView view, android.view.SurfaceHolder holder) {
            this.view = view;
            this.holder = holder;
        }

        @Override
        public void bindToMediaPlayer(IMediaPlayer mediaPlayer) {
            if (null == mediaPlayer)
                return;
            // On API 16 or later, a texture-capable player has its SurfaceTexture cleared first,
            // so its output moves from any texture to this holder.
            if (Build.VERSION.SDK_INT >= 16 && mediaPlayer instanceof TextureVideoPlayer)
                ((TextureVideoPlayer) mediaPlayer).setSurfaceTexture((SurfaceTexture) null);
            mediaPlayer.setDisplay(holder);
        }

        @Override
        public IRenderView getRenderView() {
            return view;
        }
    }
}
