/*
 * Bottom drawer dialog that lists the open browser tabs and passes tab actions to the hosting
 * BrowserActivity. Its adapter keeps no list of its own: the row count and each tab are read live
 * from the activity's tab manager, so the tab listener callbacks report each change to the adapter
 * with a matching notify call. The buttons add a home tab, delete all tabs or close the drawer.
 * Tapping a row switches to that tab and dismisses the drawer, the delete area closes the tab, and
 * a long press asks the activity to confirm deletion. After onDestroyView the adapter is dropped
 * and later callbacks do nothing.
 */
package ui.drawer;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import dialog.DrawerDialog;

import com.bumptech.glide.Glide;

import browser.BrowserPresenter;
import browser.TabActionListener;

import app.browser.LightningView;
import app.browser.TouchRipple;

import app.browser.ui.BrowserActivity;

import app.util.EventReporter;

import app.util2.BadgeBitmaps;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * tab list bottom drawer
 */
public class TabBottomDrawerFragment extends DrawerDialog implements View.OnClickListener, TabActionListener {

    RecyclerView tabsList;

    private BrowserActivity activity;

    private BrowserPresenter tabManager;

    private TabAdapter adapter;

    /**
     * Falls back to the activity's tabManager while the field is null; activity must already be
     * set, which onCreate does.
     */
    private BrowserPresenter getTabManager() {
        if (tabManager == null) {
            tabManager = activity.tabManager;
        }
        return tabManager;
    }

    @Override
    public void onClick(View v) {
        // The close button and the drawer's root view share one branch, so tapping the root also
        // closes the drawer. dismissAllowingStateLoss avoids the IllegalStateException that a
        // plain dismiss throws after the activity's state has been saved.
        switch (v.getId()) {
            case R.id.view_add_tab:
                activity.openHomeTab();
                EventReporter.sendEvent(getActivity(), "bottomTab_fragment", "click_add_tab");
                break;
            case R.id.view_delete_all:
                activity.deleteAllTabs();
                EventReporter.sendEvent(getActivity(), "bottomTab_fragment", "click_delete_all");
                break;
            case R.id.view_close:
            case R.id.tab_bottom_drawer:
                EventReporter.sendEvent(getActivity(), "bottomTab_fragment", "click_close");
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BrowserActivity or the cast fails; the tab manager is taken here as
        // well, so getTabManager's lazy lookup only matters if it was null at this point.
        activity = (BrowserActivity) getActivity();
        tabManager = activity.tabManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_bottom, container, false);
        tabsList = view.findViewById(R.id.tabs_list);
        View addTab = view.findViewById(R.id.view_add_tab);
        View deleteAll = view.findViewById(R.id.view_delete_all);
        View close = view.findViewById(R.id.view_close);
        addTab.setOnClickListener(this);
        deleteAll.setOnClickListener(this);
        close.setOnClickListener(this);
        view.findViewById(R.id.tab_bottom_drawer).setOnClickListener(this);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // With change animations off, the notifyItemChanged from onTabSelected rebinds the row in
        // place without a crossfade. A zero remove duration makes a closed tab vanish at once
        // while the rows below move up over 200 ms.
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setAddDuration(200L);
        itemAnimator.setRemoveDuration(0L);
        itemAnimator.setMoveDuration(200L);
        itemAnimator.setChangeDuration(200L);
        tabsList.setLayerType(View.LAYER_TYPE_NONE, null);
        tabsList.setItemAnimator(itemAnimator);
        tabsList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        adapter = new TabAdapter(activity);
        tabsList.setAdapter(adapter);
        // Declares that the list's own size does not depend on its contents, so item changes do
        // not force a relayout of the list's parent.
        tabsList.setHasFixedSize(true);
        // Scrolls to the first tab that reports being in the foreground; any exception from the
        // tab manager is printed and ignored, so the view is still returned.
        try {
            // bring the foreground tab into view
            for (int i = 0; i < adapter.getItemCount(); i++) {
                LightningView tab = getTabManager().getTab(i);
                if (tab != null && tab.isForeground()) {
                    tabsList.scrollToPosition(i);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that tab callbacks arriving after the view is gone return early instead of
        // notifying a detached list.
        adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Tabs may change while the drawer is paused, so a full refresh brings the rows back
            // in line with the tab manager's current count.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTabSelected(int position) {
        if (adapter == null) return;

        // Rebinds only that row so its foreground styling is worked out again.
        adapter.notifyItemChanged(position);

    }

    @Override
    public void onTabClosed(int position) {
        if (adapter == null) return;

        // getItemCount reads the tab manager's count straight away, so the tab must already be
        // gone from the manager when this runs.
        adapter.notifyItemRemoved(position);

    }

    @Override
    public void onTabMoved(int position) {
        if (adapter == null) return;

        adapter.notifyItemInserted(position);

    }

    @Override
    public void onTabsCleared() {
        if (adapter == null) return;

        adapter.notifyDataSetChanged();

    }

    private class TabAdapter extends RecyclerView.Adapter<TabAdapter.TabViewHolder> {
        private BrowserActivity activity;
        private String cachePath;

        public TabAdapter(BrowserActivity activity) {
            this.activity = activity;
            // Read once; each bind builds favicon paths under this directory.
            this.cachePath = activity.getCacheDir().getAbsolutePath();

        }

        @Override
        public int getItemCount() {
            // The count comes straight from the tab manager on each call.
            return getTabManager().getTabCount();
        }

        @Override
        public void onBindViewHolder(TabBottomDrawerFragment.TabAdapter.TabViewHolder holder, int position) {

            // The delete area's tag holds the position it was last bound to.
            holder.deleteAction.setTag(position);
            ViewCompat.jumpDrawablesToCurrentState(holder.deleteAction);

            LightningView tab = getTabManager().getTab(position);
            // When the manager has no tab at this position, binding stops after the tag is set.
            if (tab == null) {
                return;
            }
            // A tab whose title is about:blank shows a string resource in its place.
            if (TextUtils.equals("about:blank", tab.getDisplayTitle())) {
                holder.titleView.setText(activity.getString(2131820841));
            } else {
                holder.titleView.setText(tab.getDisplayTitle());
            }

            // For a display url whose host is example.com, the file is the cache path, a slash,
            // the host string's hashCode and .png, with the web page icon as placeholder. With no
            // host, no cache path can be built and the placeholder is used.
            Uri o = Uri.parse(tab.getDisplayUrl());
            if (o != null && o.getHost() != null) {
                // favicons are cached by host hash in the cache directory
                String filePath = cachePath + "/" + o.getHost().hashCode() + ".png";
                Glide.with(activity).load(filePath).placeholder(R.drawable.ic_webpage).into(holder.faviconView);
            } else {
                Glide.with(activity).load("").placeholder(R.drawable.ic_webpage).into(holder.faviconView);
            }

            // Both branches set a background and a text style because holders are recycled. The
            // foreground tab gets a highlighted background and a bold title, while any other tab
            // clears its background (resource 0) and uses normal text.
            if (tab.isForeground()) {
                holder.backgroundLayout.setBackgroundResource(R.drawable.bg_181818_8dp);
                TextViewCompat.setTextAppearance(holder.titleView, R.style.boldText);
            } else {
                holder.backgroundLayout.setBackgroundResource(0);
                TextViewCompat.setTextAppearance(holder.titleView, R.style.normalText);
            }
        }

        @Override
        public TabBottomDrawerFragment.TabAdapter.TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_list_item, parent, false);
            // Each row gets a TouchRipple background once, when its holder is created.
            BadgeBitmaps.setBackgroundCompat(view, new TouchRipple(view.getContext()));
            return new TabAdapter.TabViewHolder(view);
        }

        public class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            final TextView titleView;
            final ImageView faviconView;
            final ImageView deleteButton;
            final LinearLayout backgroundLayout;
            final FrameLayout deleteAction;

            public TabViewHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.textTab);
                faviconView = itemView.findViewById(R.id.faviconTab);
                deleteButton = itemView.findViewById(R.id.deleteButton);
                backgroundLayout = itemView.findViewById(R.id.tab_item_background);
                deleteAction = itemView.findViewById(R.id.deleteAction);

                // Listeners are attached once here; onClick tells its two targets apart by
                // comparing the clicked view.
                deleteAction.setOnClickListener(this);
                backgroundLayout.setOnClickListener(this);
                backgroundLayout.setOnLongClickListener(this);
            }

            @Override
            public void onClick(final View view) {
                if (view == deleteAction) {
                    // Closing a tab keeps the drawer open; only switching below dismisses it.
                    TabBottomDrawerFragment.this.activity.closeTabAt(getAdapterPosition());
                    EventReporter.sendEvent(getActivity(), "bottomTab_fragment", "click_tab_close");
                }

                if (view == backgroundLayout) {
                    // The position is read at click time, so earlier removals are taken into
                    // account; the drawer is dismissed after the switch.
                    TabBottomDrawerFragment.this.activity.onTabSwitched(getAdapterPosition());
                    EventReporter.sendEvent(getActivity(), "bottomTab_fragment", "click_tab");
                    dismissAllowingStateLoss();
                }

            }

            @Override
            public boolean onLongClick(View v) {
                EventReporter.sendEvent(getActivity(), "bottomTab_fragment", "long_click");
                // Always returns true, which consumes the press so no click follows; the
                // activity's confirmDeleteTab receives the row's current position.
                TabBottomDrawerFragment.this.activity.confirmDeleteTab(getAdapterPosition());
                return true;
            }
        }
    }
}
