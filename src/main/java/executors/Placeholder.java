/*
 * Final class with no members, so it offers nothing to call.
 */
package executors;

public final class Placeholder {
}
