package unnamed;

/**
 * Marks the owner a texture-drawing player hands its SurfaceTexture back to.
 */
public interface SurfaceTextureHost {
}
