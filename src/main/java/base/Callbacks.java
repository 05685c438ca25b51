package base;

/**
 * Completion callbacks a PlayerBase notifies in order (see addCallback).
 */
public final class Callbacks {
    private Callbacks() {
    }

    public interface Callback {
        void onCompletion(PlayerBase player);
    }
}
