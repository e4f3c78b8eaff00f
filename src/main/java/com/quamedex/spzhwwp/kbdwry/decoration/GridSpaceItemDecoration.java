package com.quamedex.spzhwwp.kbdwry.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between the cells of a grid of spanCount columns: horizontal between columns,
 * vertical between rows, none at the outer edges.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Number of columns; must be at least 1, since the column is position % mSpanCount.
     */
    private final int mSpanCount;
    private final int mHorizontal;
    private final int mVertical;

    public GridSpaceItemDecoration(int spanCount, int horizontal, int vertical) {
        mSpanCount = spanCount;
        mHorizontal = horizontal;
        mVertical = vertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views with no adapter position (NO_POSITION, -1) keep the offsets they already had.
        if (position < 0) return;
        int column = position % mSpanCount;
        // Each cell gives up the same width, so the columns stay equal.
        outRect.left = column * mHorizontal / mSpanCount;
        // Example with 3 columns and a 30 px gap: columns get left/right of 0/20, 10/10 and 20/0,
        // so each gives up 20 px.
        outRect.right = mHorizontal - (column + 1) * mHorizontal / mSpanCount;
        // The first row gets no top gap, so the gaps fall only between rows.
        outRect.top = position >= mSpanCount ? mVertical : 0;
    }
}
