/*
 * Video screens extend this; loadAd shows an interstitial ad over the current activity.
 */
package app.video;

import androidx.appcompat.app.AppCompatActivity;

import app.ads2.InterstitialAdManager;

public class BaseVideoActivity extends AppCompatActivity {

    public void loadAd() {
        InterstitialAdManager.getInstance().showAd(this, null);
    }
}
