package video.downloader.hd.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;

import app.download2.StorageDirectories;
import app.util.AppSettings;
import app.util.FileHelper;

/**
 * Download-location chooser that PreferActivity starts for a result (request 108): a list of the
 * folders downloads may go to. Tapping one stores it as the download path (AppSettings title, read
 * by FileHelper.getSavePath) and answers RESULT_OK; back answers RESULT_CANCELED.
 */
public class DownloadLocationActivity extends AppCompatActivity {

    protected ArrayList<String> locations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locations = loadLocations();
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, locations));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                choose(locations.get(position));
            }
        });
        setContentView(listView);
    }

    /** The app's default download folder first, then the other storage folders. */
    protected ArrayList<String> loadLocations() {
        ArrayList<String> list = new ArrayList<>();
        list.add(FileHelper.getStoragePath(this));
        for (String dir : StorageDirectories.getExternalStorageDirs(this)) {
            if (!list.contains(dir)) {
                list.add(dir);
            }
        }
        return list;
    }

    protected void choose(String path) {
        new File(path).mkdirs();
        AppSettings.getInstance(this).setTitle(path);
        AppSettings.getInstance(this).save(this);
        setResult(RESULT_OK);
        finish();
    }
}
