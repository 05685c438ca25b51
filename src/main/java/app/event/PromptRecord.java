/*
 * Holds a millisecond timestamp and a never-again flag as public fields set by the constructor.
 */
package app.event;

public class PromptRecord
{
    public long lastShownMillis;
    public boolean neverAgain;

    public PromptRecord(long lastShownMillis, boolean neverAgain) {
        this.lastShownMillis = lastShownMillis;
        this.neverAgain = neverAgain;
    }
}
