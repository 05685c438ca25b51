/*
 * Empty class with no fields or methods, carrying no state.
 */
package ads.unit;

public class EmptyMarkerA {
}
