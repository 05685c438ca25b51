/*
 * Pairs a name with an enabled flag, both fixed at construction because the class has no setters.
 */
package app.event;

public class NamedFlag
{
    private String name;
    private boolean enabled;

    public NamedFlag(String name, boolean enabled)
    {
        this.name = name;
        this.enabled = enabled;
    }

    public String getName()
    {
        return name;
    }

    public boolean isEnabled()
    {
        return enabled;
    }
}
