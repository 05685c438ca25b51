package video.downloader.hd.videodownloaderhd.activity;

import java.util.ArrayList;

import video.downloader.hd.activity.DownloadLocationActivity;

/**
 * The download-location chooser PreferActivity opens when more than one storage was found: it
 * offers the storage folders it is given in the "allPath" extra (phone first, then SD cards).
 */
public class PhoneOrSdcardActivity extends DownloadLocationActivity {

    @Override
    protected ArrayList<String> loadLocations() {
        ArrayList<String> all = getIntent().getStringArrayListExtra("allPath");
        return all != null ? all : new ArrayList<String>();
    }
}
