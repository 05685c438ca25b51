package app.animation;

import java.util.ArrayList;
import java.util.List;

import keyframe.KeyframeAnimation;
import layer.BaseLayer;
import model.TrimPath;

/**
 * Owns the start, end and offset trim animations and passes any change in them on to its own
 * listeners.
 */
public class TrimPathContent implements NamedNode, KeyframeAnimation.AnimationListener {
    private final KeyframeAnimation<?, Float> endAnimation;
    private final boolean hidden;
    private final String name;
    private final KeyframeAnimation<?, Float> offsetAnimation;
    private final KeyframeAnimation<?, Float> startAnimation;
    private final TrimPath.Type trimType;
    private final List<KeyframeAnimation.AnimationListener> listeners = new ArrayList<>();

    public TrimPathContent(BaseLayer layer, TrimPath trimPath) {
        this.name = trimPath.getName();
        this.hidden = trimPath.isHidden();
        this.trimType = trimPath.getType();
        KeyframeAnimation<?, Float> start = trimPath.getStart().createAnimation();
        this.startAnimation = start;
        KeyframeAnimation<?, Float> end = trimPath.getEnd().createAnimation();
        this.endAnimation = end;
        KeyframeAnimation<?, Float> offset = trimPath.getOffset().createAnimation();
        this.offsetAnimation = offset;
        // Each animation is registered with the layer and reports back here, so a change in any of
        // the three reaches every listener.
        layer.addAnimation(start);
        layer.addAnimation(end);
        layer.addAnimation(offset);
        start.addUpdateListener(this);
        end.addUpdateListener(this);
        offset.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        // Listeners are called in the order they were added.
        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onValueChanged();
        }
    }

    @Override
    public void collect(List<NamedNode> list, List<NamedNode> list2) {
    }

    /**
     * No duplicate check: a listener added twice is called twice per change.
     */
    void addListener(KeyframeAnimation.AnimationListener listener) {
        this.listeners.add(listener);
    }

    public KeyframeAnimation<?, Float> getEndAnimation() {
        return this.endAnimation;
    }

    public KeyframeAnimation<?, Float> getOffsetAnimation() {
        return this.offsetAnimation;
    }

    public KeyframeAnimation<?, Float> getStartAnimation() {
        return this.startAnimation;
    }

    TrimPath.Type getType() {
        return this.trimType;
    }

    public boolean isHidden() {
        return this.hidden;
    }
}
