/*
 * Holds the start, end and offset animations of a trim-path shape and passes their changes on. The
 * constructor creates the three animations from the trim model and adds each to the layer so the
 * layer advances them. It also subscribes itself to each one, so an update from any of them is
 * forwarded to every listener registered through addListener. Consumers read the three animations,
 * the trim type and the hidden flag through the getters.
 */
package app.animation;

import java.util.ArrayList;
import java.util.List;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeTrimPath;
import com.airbnb.lottie.model.layer.BaseLayer;

public class TrimPathContent implements NamedNode, BaseKeyframeAnimation.AnimationListener {
    private final BaseKeyframeAnimation<?, Float> endAnimation;
    private final boolean hidden;
    private final String name;
    private final BaseKeyframeAnimation<?, Float> offsetAnimation;
    private final BaseKeyframeAnimation<?, Float> startAnimation;
    private final ShapeTrimPath.Type trimType;
    /**
     * Listeners are notified on every change to start, end or offset, in the order they were
     * added.
     */
    private final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();

    public TrimPathContent(BaseLayer layer, ShapeTrimPath trimPath) {
        this.name = trimPath.getName();
        this.hidden = trimPath.isHidden();
        this.trimType = trimPath.getType();
        BaseKeyframeAnimation<?, Float> start = trimPath.getStart().createAnimation();
        this.startAnimation = start;
        BaseKeyframeAnimation<?, Float> end = trimPath.getEnd().createAnimation();
        this.endAnimation = end;
        BaseKeyframeAnimation<?, Float> offset = trimPath.getOffset().createAnimation();
        this.offsetAnimation = offset;
        layer.addAnimation(start);
        layer.addAnimation(end);
        layer.addAnimation(offset);
        start.addUpdateListener(this);
        end.addUpdateListener(this);
        offset.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onValueChanged();
        }
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void collect(List<NamedNode> list, List<NamedNode> list2) {
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice for each change.
     */
    void addListener(BaseKeyframeAnimation.AnimationListener listener) {
        this.listeners.add(listener);
    }

    public BaseKeyframeAnimation<?, Float> getEndAnimation() {
        return this.endAnimation;
    }

    public BaseKeyframeAnimation<?, Float> getOffsetAnimation() {
        return this.offsetAnimation;
    }

    public BaseKeyframeAnimation<?, Float> getStartAnimation() {
        return this.startAnimation;
    }

    ShapeTrimPath.Type getType() {
        return this.trimType;
    }

    public boolean isHidden() {
        return this.hidden;
    }
}
