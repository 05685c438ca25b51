/*
 * Declares no fields or methods, so instances carry no state.
 */
package ads.unit;

public class EmptyMarkerC {
}
