/*
 * Defines an empty class whose only member is a no-argument constructor.
 */
package app.event;

public class PromptBase
{
    public PromptBase() {}
}
