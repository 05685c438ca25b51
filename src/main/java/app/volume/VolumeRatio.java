/*
 * Turns a volume level and its maximum into a fraction clamped to the range 0 to 1; for example, 7
 * of 15 gives about 0.467, and a zero max gives 0.
 */
package app.volume;

public class VolumeRatio {

    public float computeRatio(int current, int max) {
        if (max <= 0 || current <= 0) {
            return 0f;
        }
        float ratio = (float) current / (float) max;
        return ratio > 1f ? 1f : ratio;
    }
}
