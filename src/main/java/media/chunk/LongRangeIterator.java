/*
 * Walks the inclusive index range firstIndex to lastIndex, advancing one index per next() call.
 * Subclasses read the position through getCurrentIndex and can call ensureInRange to reject
 * positions outside the range. reset rewinds it so iteration can start again.
 */
package media.chunk;

import java.util.NoSuchElementException;

public abstract class LongRangeIterator implements ChunkIterator {

    private final long firstIndex;
    private final long lastIndex;
    private long currentIndex;

    public LongRangeIterator(long firstIndex, long lastIndex) {
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
        reset();
    }

    @Override
    public boolean next() {
        currentIndex++;
        // For range 3..5, next() returns true at 3, 4 and 5 and false at 6; later calls keep
        // incrementing and keep returning false.
        return !isPastLastIndex();
    }

    protected final void ensureInRange() {
        // Also throws before the first next(), when the index still sits one below firstIndex.
        if (currentIndex < firstIndex || currentIndex > lastIndex) {
            throw new NoSuchElementException();
        }
    }

    protected final long getCurrentIndex() {
        return currentIndex;
    }

    public boolean isPastLastIndex() {
        return currentIndex > lastIndex;
    }

    // Starts one before the first index so the first next() lands on it.
    public void reset() {
        currentIndex = firstIndex - 1;
    }

}
