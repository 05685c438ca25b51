package app.message;

import app.model.MediaItem;

/**
 * A found media item whose details (such as its size) have been filled in.
 */
public class ItemEvent {

    public MediaItem item;

    public ItemEvent(MediaItem item) {
        this.item = item;
    }
}
