/*
 * Empty class with no members, so it holds no state or behavior.
 */
package ads.unit;

public class EmptyMarkerB {
}
