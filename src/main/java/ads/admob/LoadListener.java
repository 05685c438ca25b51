package ads.admob;

/*
 * ── LoadListener ──────────────────────────────────────────────────────────────
 *
 * Callback receiving a boolean result.
 *
 * ─────────────────────────────────────────────────────────────────────────────
 */
public interface LoadListener {

    /**
     * Only the flag is passed; no error detail reaches the listener.
     */
    void onResult(boolean success);
}
