package adshow;

public class AdShowCallbacks {
    /** Told whether the full-screen ad was shown. */
    public interface ShowListener {
        void onShowResult(boolean shown);
    }
}
