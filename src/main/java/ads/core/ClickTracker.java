/*
 * Walks an ad container's view hierarchy to attach or clear click listeners, and remembers through
 * weak references the special views it finds: a native ad container, a ClickableAdView, an
 * AdChoicesImageView and a MediaView. The two-argument constructor only captures views. The
 * four-argument one also wires the listener, either onto an explicit view list or, when none is
 * given, onto the container and its descendants. The view getters can return null once views are
 * collected, and unregister undoes the wiring by the same list-or-whole-tree choice.
 */
package ads.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.my.target.ud56_2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import adviews.ClickableAdView;
import adviews.MediaView;
import adviews.NativeAdContainer;

public class ClickTracker {

  public final WeakReference<ViewGroup> containerRef;

  public WeakReference<ud56_2> nativeAdRef;
  public WeakReference<AdChoicesImageView> adChoicesRef;
  public WeakReference<ClickableAdView> clickableRef;
  public WeakReference<MediaView> mediaViewRef;
  public List<WeakReference<View>> clickableViews;
  /**
   * Set when any explicit view is itself a ClickableAdView; such views get no listener from this
   * tracker.
   */
  public boolean skipClick = false;

  public ClickTracker(ViewGroup container, @Nullable ClickableAdView clickable) {
    containerRef = new WeakReference<>(container);

    if (clickable != null) {
      clickableRef = new WeakReference<>(clickable);
    }

    captureViews(container);
  }

  public ClickTracker(ViewGroup container, @Nullable List<View> views, @Nullable ClickableAdView clickable, View.OnClickListener clickListener) {
    containerRef = new WeakReference<>(container);

    if (clickable != null) {
      clickableRef = new WeakReference<>(clickable);
    }

    // A null or empty list leaves clickableViews null, which makes setClickListener cover the
    // whole hierarchy.
    if (views != null && !views.isEmpty()) {
      clickableViews = new ArrayList<>();

      for (View view : views) {
        if (view != null) {
          clickableViews.add(new WeakReference<>(view));
          if (view instanceof ClickableAdView) {
            skipClick = true;
          } else {
            view.setOnClickListener(clickListener);
          }
        }
      }
    }

    // Runs even with explicit views so the special views get captured; setClickListener then does
    // nothing because clickableViews is non-null.
    registerClicks(container, clickListener);
  }

  public static ClickTracker bind(ViewGroup container, List<View> views, View.OnClickListener clickListener) {
    return new ClickTracker(container, views, null, clickListener);
  }

  public static ClickTracker bindWithClickable(ViewGroup container, @NonNull List<View> views, @Nullable ClickableAdView clickable, View.OnClickListener clickListener) {
    return new ClickTracker(container, views, clickable, clickListener);
  }

  public static ClickTracker bindClickable(ViewGroup container, ClickableAdView clickable) {
    return new ClickTracker(container, clickable);
  }

  public static ClickTracker bindRoot(ViewGroup container) {
    return new ClickTracker(container, null);
  }

  /**
   * Gives a live view over the children: getChildCount is read on each hasNext, so additions or
   * removals during the loop are seen, and each iterator() call restarts at index 0.
   */
  public static Iterable<View> childrenOf(ViewGroup vg) {
    return () -> new Iterator<View>(){
      public int index = 0;
      @Override public boolean hasNext() { return index < vg.getChildCount(); }
      @Override public View next() { return vg.getChildAt(index++); }
    };
  }

  public final void registerClicks(ViewGroup container, View.OnClickListener clickListener) {

    // A native ad container, or a ClickableAdView root when none is captured yet, is recorded and
    // gets no listener or traversal.
    if (captureContainer(container)) return;

    setClickListener(container, clickListener);

    for (View child : childrenOf(container)) {
      // Direct children that are AdChoices or media views are captured and skipped; any other
      // child gets the listener, and so does its subtree if it is a group.
      if (!captureAdChoices(child) && !captureMediaView(child)) {
        setClickListener(child, clickListener);
        if (child instanceof ViewGroup) {
          attachClickListenersRecursive((ViewGroup) child, clickListener);
        }
      }
    }
  }

  // Searches the hierarchy; true once both the clickable and the media view are known.
  public final boolean captureViews(ViewGroup container) {

    // Only the first ClickableAdView is kept, and neither a captured clickable nor a MediaView is
    // searched further. Other groups are searched depth-first, returning early once both
    // references are known.
    if (clickableRef == null && container instanceof ClickableAdView) {
      clickableRef = new WeakReference<>((ClickableAdView) container);
    } else if(container instanceof MediaView) {
      mediaViewRef = new WeakReference<>((MediaView) container);
    } else {

      for (View view : childrenOf(container)) {
        if (view instanceof ViewGroup) {
          if (captureViews((ViewGroup) view)) {
            return true;
          }
        }
      }
    }

    return clickableRef != null && mediaViewRef != null;
  }

  public void unregister() {

    if (clickableRef != null) {
      clickableRef.clear();
      clickableRef = null;
    }

    if (clickableViews != null) {
      for (WeakReference<View> ref : clickableViews) {
        View view = ref.get();
        if (view != null) {
          view.setOnClickListener(null);
        }
      }
    } else {
      // Without an explicit list the whole tree was wired, so the container's own listener is
      // cleared too, unless it is a ClickableAdView or a native ad container.
      ViewGroup container = containerRef.get();
      if (container != null) {
        if (!(container instanceof ClickableAdView) && !(container instanceof NativeAdContainer)) {
          container.setOnClickListener(null);
        }
        clearClickListeners(container);
      }
    }
  }

  // Only the whole hierarchy is clickable when no explicit views were given.
  public final void setClickListener(@NonNull View view, View.OnClickListener clickListener) {
    if (clickableViews == null) {
      view.setOnClickListener(clickListener);
    }
  }

  public final boolean captureContainer(ViewGroup container) {
    // This check runs first, so a view that is both kinds is recorded only as the native ad
    // container.
    if (container instanceof NativeAdContainer) {
      nativeAdRef = new WeakReference<>((ud56_2) container);
      return true;
    }

    if (clickableRef == null && container instanceof ClickableAdView) {
      clickableRef = new WeakReference<>((ClickableAdView) container);
      return true;
    }

    return false;
  }

  public final void attachClickListenersRecursive(ViewGroup vg, View.OnClickListener clickListener) {

    if (captureContainer(vg)) return;

    for (View child : childrenOf(vg)) {
      setClickListener(child, clickListener);
      // At this depth a media view still receives the listener before it is captured, and
      // AdChoices views are not singled out.
      if (captureMediaView(child)) continue;
      if (child instanceof ViewGroup) {
        attachClickListenersRecursive((ViewGroup) child, clickListener);
      }
    }
  }

  public final void clearClickListeners(ViewGroup vg) {

    for (View child : childrenOf(vg)) {
      // These kinds are skipped whole, so neither they nor their descendants lose their listeners.
      if (child instanceof RecyclerView || child instanceof ClickableAdView || child instanceof AdChoicesImageView) continue;
      child.setOnClickListener(null);
      if (child instanceof ViewGroup) {
        clearClickListeners((ViewGroup) child);
      }
    }
  }

  public final boolean captureAdChoices(View view) {
    if (view instanceof AdChoicesImageView) {
      adChoicesRef = new WeakReference<>((AdChoicesImageView) view);
      return true;
    }
    return false;
  }

  public final boolean captureMediaView(View view) {
    if (view instanceof MediaView) {
      mediaViewRef = new WeakReference<>((MediaView) view);
      return true;
    }
    return false;
  }

  public AdChoicesImageView getAdChoices() {
    return adChoicesRef != null ? adChoicesRef.get() : null;
  }

  @Nullable
  public Context getContext() {
    ViewGroup container = containerRef.get();
    return container != null ? container.getContext() : null;
  }

  @Nullable
  public ud56_2 getNativeAdView() {
    return nativeAdRef != null ? nativeAdRef.get() : null;
  }

  @Nullable
  public ClickableAdView getClickable() {
    return clickableRef != null ? clickableRef.get() : null;
  }

  @Nullable
  public MediaView getMediaView() {
    return mediaViewRef != null ? mediaViewRef.get() : null;
  }

  @Nullable
  public ViewGroup getContainer() {
    return containerRef.get();
  }

  public boolean isContainerClickable() {
    // True when the whole hierarchy was wired or an explicit view is a ClickableAdView.
    return clickableViews == null || skipClick;
  }
}
