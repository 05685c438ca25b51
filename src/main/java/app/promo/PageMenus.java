/*
 * Builds the browser's long-press menus for a page, a link and a bookmark, each as a DialogHelper
 * list dialog of DialogOption objects. Options open the URL in a foreground or background tab
 * through ThreadMode2, share it through LinkHelper, or pass it to MyCustomApp.openUrl. The page
 * menu can also start a media download. The bookmark menu can also add the entry to BookmarkStore
 * or edit it. Store writes run on the TaskExecutor pool, and UI updates are posted back with
 * runOnUiThread.
 */
package app.promo;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import app.bookmark.BookmarkStore;
import app.browser.ui.BrowserActivity;

import app.util.RemoteConfig;
import app.download.TaskExecutor;
import app.download2.MediaDownloader;
import app.history.HistoryEntry;
import app.util2.LinkHelper;

import video.downloader.hd.app.MyCustomApp;

public class PageMenus {

    /**
     * Tells BrowserActivity.openInTab whether the new tab comes to the front or opens behind the
     * current one.
     */
    public enum ThreadMode2
    {
        FOREGROUND,
        BACKGROUND;
    }

    /**
     * Shows a form prefilled with the entry's title and URL, and pressing OK saves the edits as a
     * new HistoryEntry.
     */
    private static void showEditBookmarkDialog( final BrowserActivity browser, final HistoryEntry entry )
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( browser );

        dialogBuilder.setTitle( R.string.title_edit_bookmark );
        View layout = View.inflate( browser, R.layout.dialog_edit_bookmark, null );

        final EditText titleText = (EditText)layout.findViewById( R.id.bookmark_title );
        titleText.setText( entry.getTitle() );
        final EditText urlText = (EditText)layout.findViewById( R.id.bookmark_url );
        urlText.setText( entry.getUrl() );

        dialogBuilder.setView( layout );

        dialogBuilder.setPositiveButton( browser.getString(R.string.button_ok), new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick( DialogInterface dialog, int which ) {
                // A fresh entry holds the edits and the original is left untouched, so
                // entry.getUrl() below still names the bookmark to replace.
                final HistoryEntry newEntry = new HistoryEntry();
                newEntry.setTitle( titleText.getText().toString() );
                newEntry.setUrl( urlText.getText().toString() );

                // The store update runs on the executor pool, and the fragment refresh is posted
                // back to the UI thread because it touches views.
                TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable()
                {
                    @Override
                    public void run() {
                        BookmarkStore.getInstance().update( browser, entry.getUrl(), newEntry );
                        browser.runOnUiThread( new Runnable()
                        {
                            @Override
                            public void run() {
                                browser.refreshBookmarkFragment();
                            }
                        } );
                    }
                });
            }
        } );

        dialogBuilder.show();
    }

    public static void showWebsiteMenu(final BrowserActivity browser, final String url, final String downloadName, final WebView webView )
    {
        final String title = url.replace( "http://", "" );
        DialogHelper.showListDialog( browser,  title,
                new DialogHelper.DialogOption(R.string.new_foreground_tab) {
                    @Override
                    public void onSelect() {
                        browser.openInTab( ThreadMode2.FOREGROUND, url );
                    }
                },
                new DialogHelper.DialogOption( R.string.new_background_tab ) {
                    @Override
                    public void onSelect() {
                        browser.openInTab( ThreadMode2.BACKGROUND, url );
                    }
                },
                new DialogHelper.DialogOption(R.string.share_link) {
                    @Override
                    public void onSelect() {
                        LinkHelper linkHelper = new LinkHelper(browser);
                        linkHelper.open(url, null /*text*/);
                    }
                },
                new DialogHelper.DialogOption(R.string.add_to_bookmark) {
                    @Override
                    public void onSelect() {
                      MyCustomApp.openUrl( browser, url );
                    }
                },
                // Only offered when the page URL does not contain the configured excluded part
                new DialogHelper.DialogOption( R.string.save_to_download ,
                        webView!=null && (webView.getUrl()!=null) && (!webView.getUrl().contains(RemoteConfig.getExcludedUrlPart(browser)))) {
                    @Override
                    public void onSelect() {
                        MediaDownloader.startDownload( browser, downloadName, webView.getUrl(), webView.getTitle());
                    }
                });
    }

    /**
     * Offers the same four actions as the page menu, without the download entry, and uses the full
     * URL as the dialog title.
     */
    static public void showLinkMenu( final BrowserActivity browser, final String url )
    {
        DialogHelper.showListDialog( browser,  url,
                new DialogHelper.DialogOption(R.string.new_foreground_tab) {
                    @Override
                    public void onSelect() {
                        browser.openInTab( ThreadMode2.FOREGROUND, url );
                    }
                },
                new DialogHelper.DialogOption( R.string.new_background_tab ) {
                    @Override
                    public void onSelect() {
                        browser.openInTab( ThreadMode2.BACKGROUND, url );
                    }
                },
                new DialogHelper.DialogOption( R.string.share_link ) {
                    @Override
                    public void onSelect() {
                        LinkHelper linkHelper = new LinkHelper( browser );
                        linkHelper.open( url, null /*text*/ );
                    }
                },
                new DialogHelper.DialogOption(R.string.add_to_bookmark) {
                    @Override
                    public void onSelect() {
                        MyCustomApp.openUrl( browser, url );
                    }
                }    );
    }

    /**
     * The title comes from a string resource, and sharing passes the entry's title as text
     * alongside its URL.
     */
    static public void showBookmarkMenu( final BrowserActivity browser, final HistoryEntry entry )
    {
        DialogHelper.showListDialogById(
                browser,
                R.string.dialog_bookmark,
                new DialogHelper.DialogOption(R.string.new_foreground_tab) {
                    @Override
                    public void onSelect() {
                        browser.openInTab( ThreadMode2.FOREGROUND, entry.getUrl() );
                    }
                },
                new DialogHelper.DialogOption( R.string.new_background_tab ) {
                    @Override
                    public void onSelect() {
                        browser.openInTab( ThreadMode2.BACKGROUND, entry.getUrl() );
                    }
                },
                new DialogHelper.DialogOption( R.string.share_link ) {
                    @Override
                    public void onSelect() {
                        LinkHelper linkHelper = new LinkHelper( browser );
                        linkHelper.open( entry.getUrl(), entry.getTitle() /*text*/ );
                    }
                },
                new DialogHelper.DialogOption(R.string.add_to_bookmark) {
                    @Override
                    public void onSelect() {
                        MyCustomApp.openUrl( browser, entry.getUrl() );
                    }
                },
                new DialogHelper.DialogOption(R.string.add_to_shortcut) {
                    @Override
                    public void onSelect() {
                        // BookmarkStore.add runs off the UI thread. onBookmarkAdded is posted back
                        // only when add returns true; when it returns false, nothing is shown.
                        TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable()
                        {
                            @Override
                            public void run() {
                                if( BookmarkStore.getInstance().add( browser, entry ) )
                                    browser.runOnUiThread( new Runnable()
                                    {
                                        @Override
                                        public void run() {
                                            browser.onBookmarkAdded( entry );
                                        }
                                    } );
                            }
                        });
                    }
                },
                new DialogHelper.DialogOption(R.string.edit_bookmark) {
                    @Override
                    public void onSelect() {
                        showEditBookmarkDialog( browser, entry );
                    }
                } );
    }
}
