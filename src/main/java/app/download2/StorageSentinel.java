package app.download2;

/**
 * Declares another empty final class, holding no state and no methods.
 */
public final class StorageSentinel {
}
