package unnamed;

import android.content.Context;

import java.util.ArrayList;

import app.bookmark.BookmarkStore;
import app.history.HistoryEntry;
import app.model.RecordInfo;
import app.util.RemoteConfig;
import hd.video.downloader.app.hdvideodownloaderapp.R;

/**
 * The sites listed after the single promo sites (FavouriteSiteActivity): the website tiles saved in
 * the browser (its bookmarks), as site tiles, leaving out the names the remote config blocks, the
 * way the home page builds its tiles.
 */
public class SiteProvider {

    public static ArrayList<RecordInfo> getSiteList(Context context) {
        ArrayList<RecordInfo> sites = new ArrayList<>();
        for (HistoryEntry entry : BookmarkStore.getInstance().getBookmarks(context)) {
            if (RemoteConfig.containsExactItem(context, entry.getTitle())) {
                continue;
            }
            sites.add(new RecordInfo(entry.getTitle(), R.drawable.ic_webpage, entry.getUrl(), 5));
        }
        return sites;
    }
}
