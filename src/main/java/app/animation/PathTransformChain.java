/*
 * Holds trim-path contents in the order they were added and applies each one to a path, starting
 * with the last added.
 */
package app.animation;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

import util.PathOps;

public class PathTransformChain {
    private List<TrimPathContent> items = new ArrayList<>();

    void add(TrimPathContent entity) {
        items.add(entity);
    }

    /**
     * An empty chain makes no calls and leaves the path as it was.
     */
    public void apply(Path path) {
        //apply in reverse order
        for (int i = items.size()-1; i >= 0; i--) {
            PathOps.applyTo(path, items.get(i));
        }
    }
}
