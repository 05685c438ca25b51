/*
 * Holds one shared boxed false constant for code needing a Boolean object.
 */
package app.startup;

public final class DefaultFlags {
    public static final Boolean FALSE_VALUE = false;
}
