/*
 * Shows the saved bookmarks in a drawer list and keeps that list current. onCreateView builds the
 * list and adapter and starts loadBookmarks. loadBookmarks reads BookmarkStore on a TaskExecutor
 * thread and hands the result back to the UI thread, where showBookmarks replaces the adapter's
 * contents. A title change from the tab listener triggers the same reload, while removeBookmark
 * drops one entry from the shown list without rereading the store. A tap passes the entry to the
 * activity's onHistoryItemSelected, and a long press opens the PageMenus bookmark menu; both reach
 * the view holders through two small listener interfaces.
 */
package ui.drawer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.util.ArrayList;
import java.util.List;

import app.browser.ui.BrowserActivity;

import app.download.TaskExecutor;

import app.promo.PageMenus;

import browser.TabEventListener;

import app.util2.ThemeColors;

import app.history.HistoryEntry;

import com.bumptech.glide.Glide;

import app.bookmark.BookmarkStore;

public class BookmarkDrawerFragment extends Fragment implements TabEventListener {
   RecyclerView recyclerView;
   private BrowserActivity activity;
   private ImageView starIcon;
   /**
    * Dark icon color from ThemeColors, set in onCreate and refreshIconColor, and applied as an
    * SRC_IN tint on the star icon when the view is built.
    */
   private int iconColor;

   public static BookmarkDrawerFragment newInstance() {
      return new BookmarkDrawerFragment();
   }

   private BookmarkDrawerFragment.BookmarkAdapter bookmarkAdapter;
   /**
    * Tap handler passed to the adapter; it forwards the entry to the host activity, so activity
    * must have been set in onCreate before any row is tapped.
    */
   private final BookmarkDrawerFragment.OnBookmarkClickListener clickListener = new BookmarkDrawerFragment.OnBookmarkClickListener() {
      @Override
      public void onBookmarkClick(HistoryEntry entry) {
         BookmarkDrawerFragment.this.activity.onHistoryItemSelected(entry);
      }
   };
   /**
    * Returning true tells the holder's onLongClick that the press was handled, so no ordinary
    * click follows it.
    */
   private final BookmarkDrawerFragment.OnBookmarkLongClickListener longClickListener = new BookmarkDrawerFragment.OnBookmarkLongClickListener() {
      @Override
      public boolean onBookmarkLongClick(HistoryEntry entry) {
         BookmarkDrawerFragment.this.openBookmark(entry);
         return true;
      }
   };

   private void openBookmark(HistoryEntry entry) {
      PageMenus.showBookmarkMenu(this.activity, entry);
   }

   /**
    * Runs on the UI thread from loadBookmarks and needs onCreateView to have created
    * bookmarkAdapter; starIcon is checked for null before it is touched.
    */
   private void showBookmarks(List<HistoryEntry> entries) {
      this.bookmarkAdapter.setBookmarks(entries);
      if (this.starIcon != null) {
         this.starIcon.setImageResource(R.drawable.ic_bookmark);
      }

   }

   private void loadBookmarks() {
      // The store is read off the UI thread, and the result is posted back with runOnUiThread
      // because adapters and views may only be touched on the UI thread. If activity is null by
      // then, the loaded list is dropped and nothing is shown.
      TaskExecutor.getInstance().ensurePoolAndExecute(new Runnable() {
         @Override
         public void run() {
            final List<HistoryEntry> entries = BookmarkStore.getInstance().getBookmarks(BookmarkDrawerFragment.this.activity);
            if (BookmarkDrawerFragment.this.activity != null) {
               BookmarkDrawerFragment.this.activity.runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                     BookmarkDrawerFragment.this.showBookmarks(entries);
                  }
               });
            }

         }
      });
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The hosting context is cast to BrowserActivity, so this fragment must be attached to one;
      // the same reference serves as adapter context and as the store read's argument.
      this.activity = (BrowserActivity)this.getContext();
      this.iconColor = ThemeColors.getDarkIconColor(this.activity);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.bookmark_drawer, container, false);
      this.starIcon = (ImageView)view.findViewById(R.id.starIcon);
      // SRC_IN keeps the icon's shape and replaces its colors with iconColor.
      this.starIcon.setColorFilter(this.iconColor, PorterDuff.Mode.SRC_IN);
      this.recyclerView = (RecyclerView)view.findViewById(R.id.right_drawer_list);
      this.bookmarkAdapter = new BookmarkDrawerFragment.BookmarkAdapter(this.activity);
      this.bookmarkAdapter.setClickListener(this.clickListener);
      this.bookmarkAdapter.setLongClickListener(this.longClickListener);
      this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
      this.recyclerView.setAdapter(this.bookmarkAdapter);
      // Loading starts every time the view is created, so a recreated view is refilled from the
      // store rather than from an old adapter.
      this.loadBookmarks();
      return view;
   }

   @Override
   public void onTitleChanged(String title) {
      // Any tab title change rebuilds the whole list from the store.
      this.loadBookmarks();
   }

   @Override
   public void removeBookmark(HistoryEntry entry) {
      // Changes only the shown list; this call does not touch the store.
      this.bookmarkAdapter.removeBookmark(entry);
   }

   /**
    * Only updates the stored color, which onCreateView applies to the star icon when the view is
    * next built; it returns quietly while the fragment has no activity.
    */
   public void refreshIconColor() {
      FragmentActivity activity = this.getActivity();
      if (activity == null) {
         return;
      }

      this.iconColor = ThemeColors.getDarkIconColor(activity);
   }

   /**
    * Keeps its own list of entries; setBookmarks is where the list is replaced, and each
    * replacement redraws every row.
    */
   private static class BookmarkAdapter extends RecyclerView.Adapter<BookmarkDrawerFragment.BookmarkViewHolder> {
      private List<HistoryEntry> bookmarks = new ArrayList<>();
      private Context context;
      private String cachePath;
      private OnBookmarkLongClickListener longClickListener;
      private OnBookmarkClickListener clickListener;

      BookmarkAdapter(Context context) {
         this.context = context;
         // The cache directory path is read once and reused to build favicon file paths on every
         // bind.
         this.cachePath = context.getCacheDir().getAbsolutePath();
      }

      @Override
      public int getItemCount() {
         return this.bookmarks.size();
      }

      void removeBookmark(HistoryEntry entry) {
         // Works on a copy because setBookmarks clears this.bookmarks before adding, so passing
         // the adapter's own list would leave it empty. List.remove drops only the first entry
         // equal to the argument, and nothing changes if none matches.
         List<HistoryEntry> tmpList = new ArrayList<>(this.bookmarks);
         tmpList.remove(entry);
         this.setBookmarks(tmpList);
      }

      HistoryEntry getBookmark(int position) {
         return this.bookmarks.get(position);
      }

      @Override
      public void onBindViewHolder(BookmarkDrawerFragment.BookmarkViewHolder holder, int position) {
         // Skips any pressed or ripple drawable state left over from the row's previous use.
         ViewCompat.jumpDrawablesToCurrentState(holder.itemView);
         HistoryEntry entry = this.bookmarks.get(position);
         holder.titleView.setText(entry.getTitle());
         // For a url whose host is example.com, the file looked up is the cache path, a slash,
         // that host string's hashCode (possibly negative) and .png, with the web page icon as
         // placeholder; urls without a host load the web page icon directly.
         Uri o = Uri.parse(entry.getUrl());
         if (o != null && o.getHost() != null) {
            // favicons are cached by host hash in the cache directory
            String filePath = this.cachePath + "/" + o.getHost().hashCode() + ".png";
            Glide.with(this.context).load(filePath).placeholder(R.drawable.ic_webpage).into(holder.faviconView);
         } else {
            Glide.with(this.context).load(R.drawable.ic_webpage).into(holder.faviconView);
         }

      }

      @Override
      public BookmarkDrawerFragment.BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bookmark_list_item, parent, false);
         // Listeners are captured when a holder is made, so setClickListener and
         // setLongClickListener have to be called before the list lays out its first rows.
         return new BookmarkDrawerFragment.BookmarkViewHolder(view, this, this.longClickListener, this.clickListener);
      }

      @Override
      public void onViewRecycled(BookmarkDrawerFragment.BookmarkViewHolder holder) {
         super.onViewRecycled(holder);
      }

      void setClickListener(OnBookmarkClickListener clickListener) {
         this.clickListener = clickListener;
      }

      void setLongClickListener(OnBookmarkLongClickListener longClickListener) {
         this.longClickListener = longClickListener;
      }

      void setBookmarks(List<HistoryEntry> bookmarks) {
         // Clearing and then adding keeps the same list object; notifyDataSetChanged rebinds every
         // row because no item-level change is reported.
         this.bookmarks.clear();
         this.bookmarks.addAll(bookmarks);
         this.notifyDataSetChanged();

      }
   }

   interface OnBookmarkLongClickListener {
      boolean onBookmarkLongClick(HistoryEntry historyEntry);
   }

   interface OnBookmarkClickListener {
      void onBookmarkClick(HistoryEntry historyEntry);
   }

   /**
    * Looks up the entry through the adapter at click time rather than bind time, so it follows the
    * row's current position after removals.
    */
   static class BookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
      TextView titleView;
      ImageView faviconView;
      private final BookmarkDrawerFragment.OnBookmarkLongClickListener longClickListener;
      private final BookmarkDrawerFragment.OnBookmarkClickListener clickListener;
      private final BookmarkDrawerFragment.BookmarkAdapter adapter;

      BookmarkViewHolder(View itemView, BookmarkDrawerFragment.BookmarkAdapter adapter, BookmarkDrawerFragment.OnBookmarkLongClickListener longClickListener, BookmarkDrawerFragment.OnBookmarkClickListener clickListener) {
         super(itemView);
         this.titleView = (TextView)itemView.findViewById(R.id.textBookmark);
         this.faviconView = (ImageView)itemView.findViewById(R.id.faviconBookmark);
         this.adapter = adapter;
         this.clickListener = clickListener;
         this.longClickListener = longClickListener;
         itemView.setOnLongClickListener(this);
         itemView.setOnClickListener(this);
      }

      @Override
      public void onClick(View v) {
         int position = this.getAdapterPosition();
         // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the row has no current
         // position, such as during a removal, and such clicks are ignored.
         if (this.clickListener != null && position != -1) {
            this.clickListener.onBookmarkClick(this.adapter.getBookmark(position));
         }

      }

      @Override
      public boolean onLongClick(View v) {
         int position = this.getAdapterPosition();
         // Returns false when there is no position or no listener, which leaves the press
         // unhandled.
         if (position != -1) {
            return this.longClickListener != null && this.longClickListener.onBookmarkLongClick(this.adapter.getBookmark(position));
         } else {
            return false;
         }
      }
   }
}
