/*
 * Short aliases for the player's slide animation resource ids, each the R.anim id named player_
 * plus the field name, loaded for example with AnimationUtils.loadAnimation.
 */
package res;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * Animations of the player screen.
 */
public final class Anims {
    private Anims() {
    }

    public static final int slide_down_out = R.anim.player_slide_down_out;
    public static final int slide_rtl_in = R.anim.player_slide_rtl_in;
    public static final int slide_rtl_out = R.anim.player_slide_rtl_out;
    public static final int slide_up_in = R.anim.player_slide_up_in;
}
