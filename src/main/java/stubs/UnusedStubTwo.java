/*
 * Declares a final class that has no fields or methods.
 */
package stubs;

public final class UnusedStubTwo {
}
