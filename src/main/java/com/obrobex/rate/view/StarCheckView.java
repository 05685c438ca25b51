/*
 * Draws one rating star from two bitmaps: an outline that is always drawn, and a filled star that
 * is drawn only when checked. Checking with animation starts three ValueAnimators together. onDraw
 * reads their current values on every frame: a glow circle grows from 0.4 to 1.2 and fades, the
 * outline shrinks and fades from 1 to 0.4, and the filled star scales in from 0.4 to 1 with
 * overshoot. Any other call to updateCheck cancels and clears the animators, so onDraw goes back
 * to static drawing.
 */
package com.obrobex.rate.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import unnamed.DrawableIds;

public class StarCheckView extends View {

  private Bitmap starBitmap;
  private Bitmap starOnBitmap;
  private Paint bitmapPaint;
  /**
   * Each animator is non-null only while started by startAnimations, and onDraw treats null as no
   * effect.
   */
  ValueAnimator scaleInAnimator;
  ValueAnimator scaleOutAnimator;
  ValueAnimator glowAnimator;
  private Paint glowPaint;

  private boolean checked = false;

  private int position = 0;

  AnimationEndListener animationEndListener;

  public StarCheckView(Context context) {
    super(context);
    init();
  }

  private void init() {
    starBitmap = BitmapFactory.decodeResource(getContext().getResources(), DrawableIds.lib_rate_star);
    starOnBitmap = BitmapFactory.decodeResource(getContext().getResources(), DrawableIds.lib_rate_star_on);
    bitmapPaint = new Paint();
    glowPaint = new Paint();
    glowPaint.setAntiAlias(true);
    glowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
  }

  public StarCheckView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public StarCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (getWidth() > 0 && getHeight() > 0) {
      float scale = 1f;
      int alpha = 255;
      // Integer division truncates the centre, so a 101 px wide view gives cx 50.
      float cx = getWidth() / 2;
      float cy = getHeight() / 2;
      if (glowAnimator != null) {
        float glowScale = (float) glowAnimator.getAnimatedValue();
        // The radius is half the shorter side times the glow value: a 100x80 view at glowScale 0.8
        // gives 40*0.8 = 32.
        float radius = getWidth() > getHeight() ? (getHeight() / 2) : (getWidth() / 2);
        radius = radius * glowScale;
        // At glowScale 0.4 this is 170, doubled to 340 and capped at 255. At 0.9 it is 63, doubled
        // to 126. At 1.2 it is 0, so the glow stays fully opaque early on and then fades out.
        float glowAlpha = ((1.2f - glowScale) / 1.2f) * 255;
        glowAlpha = ((int) glowAlpha) * 2f;
        glowPaint.setAlpha(Math.min((int) glowAlpha, 255));
        // The gradient is rebuilt every frame because the radius changes. The outer stop has a
        // higher alpha than the inner two, so the rim of the circle is the strongest part.
        glowPaint.setShader(new RadialGradient(cx, cy, radius, new int[]{0x66ffda21, 0x66ffda21, 0xccffda21}, null, Shader.TileMode.CLAMP));
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, glowPaint);
      }
      boolean saved = false;
      // The outline uses save/restore so its shrink does not carry over to the filled star drawn
      // after it. At scale 0.4 its alpha is 102.
      if (scaleOutAnimator != null) {
        scale = (float) scaleOutAnimator.getAnimatedValue();
        alpha = (int) (255 * scale);
        canvas.save();
        canvas.scale(scale, scale, cx, cy);
        saved = true;
      }
      drawStar(canvas, starBitmap, alpha);
      if (saved) {
        canvas.restore();
      }
      // Resets the alpha so the filled star starts at full opacity when no scale-in is running.
      alpha = 255;
      if (scaleInAnimator != null) {
        scale = (float) scaleInAnimator.getAnimatedValue();
        // The overshoot interpolator can push the value above 1: for example 1.1 gives alpha 280,
        // which drawStar caps at 255.
        alpha = (int) (255 * scale);
        // There is no restore after this scale, because nothing else is drawn after the filled
        // star in this pass.
        canvas.scale(scale, scale, cx, cy);
      }
      if (checked) {
        drawStar(canvas, starOnBitmap, alpha);
      }
    }
  }

  private void startAnimations() {
    // All three animators start at the same moment: scale-in and glow run for 1200 ms, scale-out
    // for 400 ms.
    scaleInAnimator = ValueAnimator.ofFloat(0.4f, 1f);
    scaleInAnimator.addUpdateListener(new StarCheckUpdateListener(this));
    scaleInAnimator.setDuration(1200);
    scaleInAnimator.addListener(new ScaleInEndListener(this));
    scaleInAnimator.setInterpolator(new OvershootInterpolator(2));
    scaleInAnimator.start();

    scaleOutAnimator = ValueAnimator.ofFloat(1f, 0.4f);
    scaleOutAnimator.setDuration(400);
    scaleOutAnimator.addListener(new FadeOutEndListener(this));
    scaleOutAnimator.setInterpolator(new OvershootInterpolator(2));
    scaleOutAnimator.start();

    glowAnimator = ValueAnimator.ofFloat(0.4f, 1.2f);
    glowAnimator.setDuration(1200);
    glowAnimator.addListener(new GlowEndListener(this));
    glowAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    glowAnimator.start();
  }

  /**
   * Only check=true with animate=true starts the animations. Every other combination stops them
   * and calls postInvalidate, which also works off the UI thread, so the static state is redrawn.
   */
  public void updateCheck(boolean check, boolean animate) {
    this.checked = check;
    if (check && animate) {
      startAnimations();
    } else {
      if (scaleInAnimator != null) {
        scaleInAnimator.cancel();
        scaleInAnimator = null;
      }

      if (scaleOutAnimator != null) {
        scaleOutAnimator.cancel();
        scaleOutAnimator = null;
      }
      if (glowAnimator != null) {
        glowAnimator.cancel();
        glowAnimator = null;
      }
      postInvalidate();
    }
  }

  private void drawStar(Canvas canvas, Bitmap bitmap, int alpha) {
    if (bitmap == null || canvas == null) {
      return;
    }
    // Only the upper bound is enforced, because overshoot raises the alpha above 255.
    if (alpha > 255) {
      alpha = 255;
    }
    // The bitmap is centred at its native size and not scaled to fit the view.
    int x = (getWidth() - bitmap.getWidth()) / 2;
    int y = (getHeight() - bitmap.getHeight()) / 2;
    bitmapPaint.setAlpha(alpha);
    canvas.drawBitmap(bitmap, x, y, bitmapPaint);
  }

  /**
   * A plain setter: sets the checked state without animation.
   */
  public void setCheck(boolean check) {
    updateCheck(check, false);
  }

  public void setOnAnimationEnd(AnimationEndListener animationEndListener) {
    this.animationEndListener = animationEndListener;
  }

  public void setPosition(int pos) {
    this.position = pos;
  }

  public interface AnimationEndListener {
    void onAnimationEnd(Animator animator);
  }
}
