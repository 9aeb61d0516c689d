package com.renvelio.stdlib.views.components;

import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

/**
 * Gives every item half the spacing on each side and pads the RecyclerView by the same half. That
 * makes both the outer edges and the gaps between neighbours equal the full spacing. With spacing
 * 10, an edge is 5 padding plus 5 offset, and a gap is 5 plus 5.
 */
public class RecyclerViewGridSeparator extends RecyclerView.ItemDecoration {
    @DimenRes
    private int dimenRes = -1;
    private float spacing = 0;
    private boolean applyPadding = true;
    private ArrayList<Integer> excludedPositions;

    /**
     * @param spacing Spacing in pixels.
     */
    public RecyclerViewGridSeparator(float spacing) {
        this.spacing = spacing;
        this.excludedPositions = new ArrayList<Integer>();
    }

    /**
     * To exclude list item positions that you don't want to apply given spacing.
     *
     * @param spacing           Spacing in pixels.
     * @param excludedPositions Instance of ArrayList<Integer> filled with position to be skipped.
     */
    public RecyclerViewGridSeparator(float spacing, ArrayList<Integer> excludedPositions) {
        this(spacing);
        this.excludedPositions = excludedPositions;
    }

    /**
     * @param dimenRes DimenRes like (R.dimen.example=int)
     */
    public RecyclerViewGridSeparator(@DimenRes int dimenRes) {
        this.dimenRes = dimenRes;
        this.excludedPositions = new ArrayList<Integer>();
    }

    /**
     * To exclude list item positions that you don't want to apply given dimenRes.
     *
     * @param dimenRes          DimenRes like (R.dimen.example=int)
     * @param excludedPositions Instance of ArrayList<Integer> filled with position to be skipped.
     */
    public RecyclerViewGridSeparator(@DimenRes int dimenRes, ArrayList<Integer> excludedPositions) {
        this(dimenRes);
        this.excludedPositions = excludedPositions;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        try {
            float designatedSpace = this.spacing;
            if (this.dimenRes != -1)
                designatedSpace = parent.getContext().getResources().getDimension(this.dimenRes);

            // Padding is set once, on the first offset query, and replaces any padding the
            // RecyclerView already had. A second RecyclerView using this instance is not padded.
            if (this.applyPadding) {
                // Each half is truncated, so spacing 9 gives 4 per side and gaps of 8.
                parent.setPadding((int) (designatedSpace / 2), (int) (designatedSpace / 2), (int) (designatedSpace / 2), (int) (designatedSpace / 2));
                this.applyPadding = false;
            }

            int itemPosition = parent.getChildLayoutPosition(view);
            if (!this.excludedPositions.contains(itemPosition)) {
                outRect.top = (int) (designatedSpace / 2);
                outRect.left = (int) (designatedSpace / 2);
                outRect.right = (int) (designatedSpace / 2);
                outRect.bottom = (int) (designatedSpace / 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
