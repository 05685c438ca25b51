/*
 * Shows a list of folder names as plain text rows, one per string, and reuses rows through a
 * holder stored in the view tag.
 */
package app.finished;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.util.ArrayList;

public class FolderNameAdapter extends BaseAdapter {

  private Context context;
  private ArrayList<String> folders;

  public FolderNameAdapter(Context context, ArrayList<String> folders) {
    this.context = context;
    this.folders = folders;
  }

  @Override
  public int getCount() {
    return folders.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the position itself, not the folder name; read folders to get the string.
    return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  private class FolderViewHolder {
    private TextView folderName;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    FolderViewHolder viewHolder;
    // Only a view that carries a holder tag is reused; any other view is replaced by a freshly
    // inflated row.
    if (convertView == null || convertView.getTag() == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.item_folder, null);
      viewHolder = new FolderViewHolder();
      viewHolder.folderName = convertView.findViewById(R.id.tv_folder_name);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (FolderViewHolder) convertView.getTag();
    }
    String folderName = folders.get(position);
    viewHolder.folderName.setText(folderName);
    return convertView;
  }
}
