package app.browser.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * The browser screen: tabs, URL bar, progress, drawers and the found-media panels.
 */
public class BrowserActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
