package unnamed;

import android.graphics.SurfaceTexture;

/**
 * A player that draws into a SurfaceTexture it can keep across render views.
 */
public interface TextureVideoPlayer {
    SurfaceTexture getSurfaceTexture();

    void setSurfaceTexture(SurfaceTexture surfaceTexture);

    void setSurfaceTextureHost(SurfaceTextureHost host);
}
