/*
 * Draws a stroke whose paint color comes from a keyframed color animation, with an optional color
 * filter supplied through a value callback. The constructor hands the stroke's cap, join, miter
 * limit, opacity, width and dash settings to the base stroke content. It then subscribes this
 * object to the color animation and adds that animation to the layer, so the layer advances it.
 * Property callbacks either override the color value or build a filter animation, and draw applies
 * both to the shared paint before handing off to the base draw.
 */
package app.animation;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;

import keyframe.CallbackKeyframeAnimation;
import keyframe.ColorKeyframeAnimation;
import keyframe.KeyframeAnimation;
import layer.BaseLayer;
import model.StrokeShape;
import property.PropertyKeys;
import value.ValueCallback;

public class SolidLayer extends BaseStrokeContent {
    private KeyframeAnimation<ColorFilter, ColorFilter> colorFilterAnimation;
    private final String name;
    private final boolean hidden;
    private final BaseLayer layer;
    private final KeyframeAnimation<Integer, Integer> colorAnimation;

    public SolidLayer(com.airbnb.lottie.u37f_2 drawable, BaseLayer layer, StrokeShape stroke) {
        super(drawable, layer, stroke.getCapType().toPaintCap(), stroke.getJoinType().toPaintJoin(), stroke.getMiterLimit(), stroke.getOpacity(), stroke.getWidth(), stroke.getLineDashPattern(), stroke.getDashOffset());
        this.layer = layer;
        this.name = stroke.getName();
        this.hidden = stroke.isHidden();
        KeyframeAnimation<Integer, Integer> animation = stroke.getColor().createAnimation();
        this.colorAnimation = animation;
        // Listening passes each color change to this object's update handling, and adding the
        // animation to the layer lets the layer advance it along with its other animations.
        animation.addUpdateListener(this);
        layer.addAnimation(this.colorAnimation);
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public <T> void setValueCallback(T property, ValueCallback<T> callback) {
        super.setValueCallback(property, callback);
        if (property == PropertyKeys.STROKE_COLOR) {
            this.colorAnimation.setValueCallback((ValueCallback<Integer>) callback);
        } else if (property == PropertyKeys.COLOR_FILTER) {
            // An earlier filter animation is detached from the layer first, so once it is replaced
            // or cleared it no longer receives progress updates.
            KeyframeAnimation<ColorFilter, ColorFilter> previous = this.colorFilterAnimation;
            if (previous != null) {
                this.layer.removeAnimation(previous);
            }
            // A null callback only drops the filter animation and builds no new one.
            if (callback == null) {
                this.colorFilterAnimation = null;
                return;
            }
            CallbackKeyframeAnimation filterAnimation = new CallbackKeyframeAnimation(callback);
            this.colorFilterAnimation = filterAnimation;
            filterAnimation.addUpdateListener(this);
            this.layer.addAnimation(this.colorFilterAnimation);
        }
    }

    @Override
    public void draw(Canvas canvas, Matrix matrix, int i) {
        // A hidden stroke draws nothing and skips even the paint setup.
        if (!this.hidden) {
            // The cast requires the color animation to be a ColorKeyframeAnimation, and
            // getIntValue supplies the current color as a packed int for the paint.
            this.paint.setColor(((ColorKeyframeAnimation) this.colorAnimation).getIntValue());
            KeyframeAnimation<ColorFilter, ColorFilter> filterAnimation = this.colorFilterAnimation;
            if (filterAnimation != null) {
                this.paint.setColorFilter(filterAnimation.getValue());
            }
            super.draw(canvas, matrix, i);
        }
    }
}
