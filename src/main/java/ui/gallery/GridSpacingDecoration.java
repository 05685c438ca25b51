/*
 * Item decoration that spaces grid cells so each column gives up the same total horizontal width
 * and rows below the first get a top gap. Column is the adapter position modulo spanCount.
 */
package ui.gallery;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;

    public GridSpacingDecoration(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    // Splits the spacing evenly across columns; every row after the first gets top spacing.
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;

        outRect.left = column * spacing / spanCount;
        // With spanCount 2 and spacing 12, column 0 gets left 0 and right 6, column 1 gets left 6
        // and right 0, so both cells lose 6 px.
        outRect.right = spacing - (column + 1) * spacing / spanCount;

        if (position >= spanCount) {
            outRect.top = spacing;
        }
    }
}
