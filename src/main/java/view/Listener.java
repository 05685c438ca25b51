package view;

/**
 * The listener ads.core.ThemeConfig keeps (setListener / getListener); nothing in the tree calls
 * a method on it, so it declares none.
 */
public interface Listener {
}
