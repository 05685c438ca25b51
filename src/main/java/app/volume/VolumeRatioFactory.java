/*
 * Each call to create returns a new VolumeRatio.
 */
package app.volume;

public class VolumeRatioFactory {

    public VolumeRatio create() {
        return new VolumeRatio();
    }
}
