/*
 * Declares callbacks for selecting, closing, moving and clearing tabs, mostly by position.
 */
package browser;

public interface TabActionListener {

    void onTabSelected(int pos);

    void onTabClosed(int pos);

    void onTabMoved(int position);

    void onTabsCleared();
}
