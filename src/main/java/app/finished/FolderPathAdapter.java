/*
 * Binds a list of path strings to clickable rows in a RecyclerView and reports the index of a
 * tapped row to one optional listener set with setListener. The caller can then look that index up
 * in its own paths list.
 */
package app.finished;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hd.video.downloader.app.hdvideodownloaderapp.R;

import java.util.ArrayList;

public class FolderPathAdapter extends RecyclerView.Adapter<FolderPathAdapter.PathViewHolder> {

  private Context context;
  private ArrayList<String> paths;

  /**
   * May stay null; clicks are ignored until setListener is called.
   */
  OnPathClickListener listener;

  public FolderPathAdapter(Context context, ArrayList<String> paths) {
    this.context = context;
    this.paths = paths;
  }

  @Override
  public PathViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.folder_path_item, parent, false);
    return new PathViewHolder(view);
  }

  @Override
  public void onBindViewHolder(PathViewHolder holder, final int position) {
    holder.pathText.setText(paths.get(position));
    // Reads getAdapterPosition() at click time instead of the bound position, so the index stays
    // correct after items move; it can be RecyclerView.NO_POSITION (-1) while a change is pending.
    holder.pathText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onPathClick(holder.getAdapterPosition());
        }
      }
    });
  }

  @Override
  public int getItemCount() {
    return paths.size();
  }

  public class PathViewHolder extends RecyclerView.ViewHolder {

    public TextView pathText;

    public PathViewHolder(View itemView) {
      super(itemView);
      pathText = itemView.findViewById(R.id.tv_path_item);
    }
  }

  public void setListener(OnPathClickListener listener) {
    this.listener = listener;
  }

  public interface OnPathClickListener {
    void onPathClick(int pos);
  }
}
