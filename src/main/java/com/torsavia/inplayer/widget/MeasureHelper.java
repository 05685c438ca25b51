/*
 * The setters only store the video's size, sample aspect ratio, rotation and aspect mode, so they
 * must run before doMeasure for a change to take effect. doMeasure turns the parent's width and
 * height MeasureSpecs into a size, and the getters return that size until the next call. Which
 * rule applies depends on the spec modes. When both are AT_MOST, the aspect mode decides. Other
 * mode pairs fit the video's own width-to-height ratio. AR_MATCH_PARENT simply takes the spec
 * sizes.
 */
package com.torsavia.inplayer.widget;

import android.view.View;

import render.IRenderView;

/**
 * Works out a render view's size from the video size, its sample aspect ratio, its rotation and
 * the aspect mode (IRenderView.AR_*).
 */
public final class MeasureHelper {
    private final View view;
    /**
     * Zero until setVideoSize is called. While either side is 0, doMeasure keeps the
     * View.getDefaultSize result.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * The sample aspect ratio is applied only when both parts are above 0, and only in the default
     * modes of the both-AT_MOST branch.
     */
    private int videoSarNum;
    private int videoSarDen;
    private int videoRotationDegree;
    /**
     * Results of the last doMeasure, and 0 before the first call.
     */
    private int measuredWidth;
    private int measuredHeight;
    private int currentAspectRatio = IRenderView.AR_ASPECT_FIT_PARENT;

    public MeasureHelper(View view) {
        this.view = view;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    public void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen) {
        this.videoSarNum = videoSarNum;
        this.videoSarDen = videoSarDen;
    }

    public void setVideoRotation(int videoRotationDegree) {
        this.videoRotationDegree = videoRotationDegree;
    }

    public void setAspectRatio(int aspectRatio) {
        this.currentAspectRatio = aspectRatio;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A quarter turn swaps the two sides.
        if (videoRotationDegree == 90 || videoRotationDegree == 270) {
            int tempSpec = widthMeasureSpec;
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = tempSpec;
        }

        // This is the fallback result. It is the spec size under AT_MOST or EXACTLY and the video
        // size under UNSPECIFIED, and it stands when the video size is unknown.
        int width = View.getDefaultSize(videoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(videoHeight, heightMeasureSpec);
        if (currentAspectRatio == IRenderView.AR_MATCH_PARENT) {
            // Takes the whole spec area whatever the video's ratio.
            width = widthMeasureSpec;
            height = heightMeasureSpec;
            width = View.MeasureSpec.getSize(width);
            height = View.MeasureSpec.getSize(height);
        } else if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

            if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {
                // Example used below: specs 1080x1920, both AT_MOST, give 1080/1920 = 0.5625.
                float specAspectRatio = (float) widthSpecSize / (float) heightSpecSize;
                float displayAspectRatio;
                switch (currentAspectRatio) {
                    case IRenderView.AR_16_9_FIT_PARENT:
                        displayAspectRatio = 16.0f / 9.0f;
                        if (videoRotationDegree == 90 || videoRotationDegree == 270) {
                            displayAspectRatio = 1.0f / displayAspectRatio;
                        }
                        break;
                    case IRenderView.AR_4_3_FIT_PARENT:
                        displayAspectRatio = 4.0f / 3.0f;
                        if (videoRotationDegree == 90 || videoRotationDegree == 270) {
                            displayAspectRatio = 1.0f / displayAspectRatio;
                        }
                        break;
                    default:
                        // The video's ratio is scaled by the SAR; for example, 720x576 with SAR
                        // 16:15 gives 1.25*16/15 ≈ 1.333. Unlike the fixed ratios above, this
                        // ratio is not inverted for a 90 or 270 rotation.
                        displayAspectRatio = (float) videoWidth / (float) videoHeight;
                        if (videoSarNum > 0 && videoSarDen > 0) {
                            displayAspectRatio = displayAspectRatio * videoSarNum / videoSarDen;
                        }
                        break;
                }
                // True when the picture is relatively wider than the area, so width is the
                // limiting side in the fit modes.
                boolean shouldBeWider = displayAspectRatio > specAspectRatio;

                switch (currentAspectRatio) {
                    // Fill covers the area and can exceed it. A 1920x1080 video in 1080x1920 gives
                    // height 1920 and width (int)(1920*1.7778) = 3413.
                    case IRenderView.AR_ASPECT_FILL_PARENT:
                        if (shouldBeWider) {
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        } else {
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        }
                        break;
                    // Wrap never grows past the video's own pixels. The same example gives width
                    // min(1920,1080) = 1080 and height (int)(1080/1.7778) = 607.
                    case IRenderView.AR_ASPECT_WRAP_CONTENT:
                        if (shouldBeWider) {
                            width = Math.min(videoWidth, widthSpecSize);
                            height = (int) (width / displayAspectRatio);
                        } else {
                            height = Math.min(videoHeight, heightSpecSize);
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                    // Fit parent and the fixed 16:9 and 4:3 modes stay inside the area. The same
                    // example gives 1080x607.
                    default:
                        if (shouldBeWider) {
                            width = widthSpecSize;
                            height = (int) (width / displayAspectRatio);
                        } else {
                            height = heightSpecSize;
                            width = (int) (height * displayAspectRatio);
                        }
                        break;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                // With both sides exact, one side shrinks to keep the video ratio, using integer
                // math. A 1920x1080 video in 1000x1000 gives 1000x562 (1000*1080/1920). The aspect
                // mode and SAR play no part here.
                width = widthSpecSize;
                height = heightSpecSize;
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                // With only the width exact, the height follows the video ratio. An AT_MOST height
                // then caps it, after which the result may no longer match that ratio.
                width = widthSpecSize;
                height = width * videoHeight / videoWidth;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                // The mirror case: the height is exact, and the width follows the ratio, capped by
                // an AT_MOST width.
                height = heightSpecSize;
                width = height * videoWidth / videoHeight;
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                }
            } else {
                // Reached when neither side is exact and the pair is not both AT_MOST, for example
                // when one side is UNSPECIFIED. The size starts at the video size and is scaled
                // down by each AT_MOST limit in turn, height first, keeping the ratio.
                width = videoWidth;
                height = videoHeight;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    height = heightSpecSize;
                    width = height * videoWidth / videoHeight;
                }
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    width = widthSpecSize;
                    height = width * videoHeight / videoWidth;
                }
            }
        }
        // AR_MATCH_PARENT and an unknown video size reach here with the values set before the mode
        // branches.
        measuredWidth = width;
        measuredHeight = height;
    }

    public View getView() {
        return view;
    }
}
