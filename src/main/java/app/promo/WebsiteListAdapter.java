/*
 * Adapts a list of ShareContent items to rows showing a website icon, title and URL, plus a
 * view-count label on the first row only. Rows are inflated once and reused through a ViewHolder
 * stored in the view's tag, and Glide loads the icon with a placeholder.
 */
package app.promo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

import app.browser.ui.BrowserActivity;

import app.model.ShareContent;

public class WebsiteListAdapter extends BaseAdapter {

    private class ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView viewCount;
        private TextView url;
    }

    private BrowserActivity context;
    private ArrayList<ShareContent> items;

    public WebsiteListAdapter(BrowserActivity context, ArrayList<ShareContent> list){
        this.context = context;
        this.items = list;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // A recycled view without a holder tag is treated as new and inflated again.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_promote_website, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.promote_website_icon);
            holder.title = (TextView) view.findViewById(R.id.promote_website_title);
            holder.viewCount = (TextView) view.findViewById(R.id.promote_website_view);
            holder.url = (TextView) view.findViewById(R.id.promote_website_url);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Position 0 always shows the fixed "890k" count and every other row hides it. Both
        // branches set visibility because recycled rows keep their previous state.
        if (i == 0) {
            holder.viewCount.setVisibility(View.VISIBLE);
            holder.viewCount.setText(context.getString(R.string.hot_videoes_websites_views, "890k"));
        } else {
            holder.viewCount.setVisibility(View.GONE);
        }
        final ShareContent item = items.get(i);
        // The icon source comes from getTitle, the title line from getBody and the URL line from
        // getSubject.
        Glide.with(context).load(item.getTitle()).placeholder(R.drawable.ic_web_white).into(holder.icon);
        holder.title.setText(item.getBody());
        holder.url.setText(item.getSubject());
        return view;
    }
}
