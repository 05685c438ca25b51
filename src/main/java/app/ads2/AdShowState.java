/*
 * Holds a process-wide static showing flag behind a lazily created, unsynchronized singleton;
 * clearShowing sets that flag back to false.
 */
package app.ads2;

public class AdShowState extends BaseAdManager {

    public static boolean showing;
    private static AdShowState instance;

    private AdShowState() {
    }

    public static AdShowState getInstance() {
        if (instance == null) {
            instance = new AdShowState();
        }
        return instance;
    }

    public void clearShowing() {
        try {
            showing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
