package com.renvelio.stdlib.views.components;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

@Deprecated
public class RecyclerViewListSeparator extends RecyclerView.ItemDecoration {
    public static final int ORIENTATION_VERTICAL = 1;
    public static final int ORIENTATION_HORIZONTAL = 2;

    private int spacing;
    /**
     * Values other than the two constants apply no offsets.
     */
    private int orientation = ORIENTATION_VERTICAL;
    private ArrayList<Integer> excludedPositions;

    /**
     * @param spacing Spacing in pixels.
     */
    public RecyclerViewListSeparator(int spacing) {
        this.spacing = spacing;
        this.excludedPositions = new ArrayList<Integer>();
        this.orientation = ORIENTATION_VERTICAL;
    }

    /**
     * @param spacing     Spacing in pixels.
     * @param orientation Set like this RecyclerViewListSeparator.ORIENTATION_HORIZONTAL / RecyclerViewListSeparator.ORIENTATION_VERTICAL
     */
    public RecyclerViewListSeparator(int spacing, int orientation) {
        this(spacing);
        this.orientation = orientation;
    }

    /**
     * To exclude list item positions that you don't want to apply given spacing.
     *
     * @param spacing           Spacing in pixels.
     * @param excludedPositions Instance of ArrayList<Integer> filled with position to be skipped.
     */
    public RecyclerViewListSeparator(int spacing, ArrayList<Integer> excludedPositions) {
        this(spacing);
        this.excludedPositions = excludedPositions;
    }

    /**
     * To exclude list item positions that you don't want to apply given spacing.
     *
     * @param spacing           Spacing in pixels.
     * @param excludedPositions Instance of ArrayList<Integer> filled with position to be skipped.
     * @param orientation       Set like this RecyclerViewListSeparator.ORIENTATION_HORIZONTAL / RecyclerViewListSeparator.ORIENTATION_VERTICAL
     */
    public RecyclerViewListSeparator(int spacing, ArrayList<Integer> excludedPositions, int orientation) {
        this(spacing, excludedPositions);
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildLayoutPosition(view);
        // excludedPositions must be non-null. Unlike the other separators, nothing here catches
        // the exception, so it reaches the layout pass.
        if (!this.excludedPositions.contains(itemPosition)) {
            if (itemPosition == 0) {
                // special case for first item
                if (this.orientation == ORIENTATION_HORIZONTAL)
                    outRect.left = spacing;
                else if (this.orientation == ORIENTATION_VERTICAL)
                    outRect.top = spacing;
            }

            if (this.orientation == ORIENTATION_HORIZONTAL)
                outRect.right = spacing;
            else if (this.orientation == ORIENTATION_VERTICAL)
                outRect.bottom = spacing;
        }
    }
}
