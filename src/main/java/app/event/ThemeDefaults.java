/*
 * Declares an empty class with no members other than its no-argument constructor.
 */
package app.event;

public class ThemeDefaults
{
    public ThemeDefaults()
    {
    }
}
