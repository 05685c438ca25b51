/*
 * Carries a byte count and a percentage as mutable public fields.
 */
package app.event;

public class ProgressSnapshot
{
    public long bytes;
    public int percent;

    public ProgressSnapshot(long bytes, int percent)
    {
        this.bytes = bytes;
        this.percent = percent;
    }
}
