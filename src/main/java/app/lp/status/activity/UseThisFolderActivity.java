/*
 * Folder screen opened from the status list. After the inherited onCreate it applies FolderSetup
 * and then FolderConfigurer to itself.
 */
package app.lp.status.activity;

import android.os.Bundle;

import app.video.CloseActivity;

import foldersetup.FolderSetup;
import folderconfigurer.FolderConfigurer;

public class UseThisFolderActivity extends CloseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FolderSetup.apply(this);
        FolderConfigurer.apply(this);
    }

}
