/*
 * Declares an empty class holding nothing but a no-argument constructor.
 */
package app.event;

public class PromptDefaults {
    public PromptDefaults() {

    }
}
