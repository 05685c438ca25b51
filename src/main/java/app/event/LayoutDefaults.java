/*
 * Declares an empty class with only a no-argument constructor.
 */
package app.event;

public class LayoutDefaults
{
    public LayoutDefaults() {
    }
}
