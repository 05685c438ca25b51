/*
 * A Loader reports its result by passing LoadCallback a Supplier.
 */
package callbacks;

public interface Loader<T> {
    void load(LoadCallback<T> callback);

    public interface LoadCallback<T> {
        void onLoaded(Supplier<T> supplier);
    }
}
