package video.downloader.hd.activity;

import app.browser.ui.BrowserActivity;

/**
 * The main activity of the application.
 */
public class MainActivity extends BrowserActivity {
}
