/*
 * Steps through a range of chunk indices; next() advances and reports whether a current chunk
 * exists. EMPTY's next() always returns false, and its index getters throw NoSuchElementException.
 */
package media.chunk;

import java.util.NoSuchElementException;

public interface ChunkIterator {

    ChunkIterator EMPTY = new ChunkIterator() {

        @Override
        public boolean next() {
            return false;
        }

        @Override
        public long getFirstIndex() {
            throw new NoSuchElementException();
        }

        @Override
        public long getLastIndex() {
            throw new NoSuchElementException();
        }

    };

    boolean next();

    long getFirstIndex();

    long getLastIndex();

}
