package helper;

import media.IMediaPlayer;

import base.PlayerBase;

/**
 * Releases a player that XVideoView is done with.
 */
public final class PlayerHelper {
    private PlayerHelper() {
    }

    /**
     * @param path  the path the player was playing (kept for the caller's bookkeeping)
     * @param reset true when the view is about to open a new source
     */
    public static void release(IMediaPlayer player, String path, boolean reset) {
        if (player instanceof PlayerBase) {
            ((PlayerBase) player).release();
        } else if (player != null) {
            player.stop();
        }
    }
}
