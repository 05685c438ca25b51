/*
 * Shows a full-window quit confirmation screen that hosts a banner ad, and reports back to the
 * activity that started it. Confirming with tv_quit, pressing back, or opening the screen when no
 * ad can be shown all go through quitWithResult, which returns RESULT_OK. Tapping view_top or
 * rotating to landscape finishes without calling setResult, so the caller gets RESULT_CANCELED.
 */
package video.downloader.hd.videodownloaderhd.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import app.ad.QuitBannerAd;
import themes.BaseThemedActivity;
import theme.ThemeHelper;
import ui.EdgeToEdgeHelper;
import app.util.AppSettings;

public class QuitConfirmAdActivity extends BaseThemedActivity implements View.OnClickListener {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ThemeHelper.apply(this);
    EdgeToEdgeHelper.apply(this);
    setContentView(R.layout.dialog_quit_ads);
    ((TextView) findViewById(R.id.tv_quit)).setOnClickListener(this);
    LinearLayout adViewContainer = (LinearLayout) findViewById(R.id.ly_card_ad);
    findViewById(R.id.view_top).setOnClickListener(this);
    // The ad is only shown in portrait and while ads have not been removed (state 0)
    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
        || AppSettings.getInstance(this).getMinSize() != 0
        || !QuitBannerAd.INSTANCE.hasAdView()) {
      // Finishes straight away with RESULT_OK, so the caller goes on as if quit were confirmed and
      // the screen is never seen.
      quitWithResult();
    } else {
      QuitBannerAd.INSTANCE.showAdInto(this, adViewContainer);
    }
    // -1 is MATCH_PARENT for both sides, and a transparent ColorDrawable(0) lets whatever lies
    // around the ad card show the screen beneath.
    getWindow().setLayout(-1, -1);
    getWindow().setBackgroundDrawable(new ColorDrawable(0));

  }

  /**
   * This is the single place that returns RESULT_OK, always with an empty Intent.
   */
  private void quitWithResult() {
    setResult(Activity.RESULT_OK, new Intent());
    finish();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_quit: {
        quitWithResult();
        break;
      }
      // Tapping outside the card finishes without a result, so the caller receives
      // RESULT_CANCELED.
      case R.id.view_top: {
        finish();
        break;
      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed and treated the same as confirming the quit, not as dismissing the screen.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      quitWithResult();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Keeps the same portrait-only rule as onCreate for rotations that happen while the screen is
    // open.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      finish();
    }
  }
}
