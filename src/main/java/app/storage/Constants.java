/*
 * Empty final class with no members; it cannot be subclassed.
 */
package app.storage;

public final class Constants {
}
