package com.renvelio.stdlib.views.components;

import android.graphics.Rect;
import android.support.annotation.DimenRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

/**
 * Spaces list items along one axis. There is a leading gap before item 0 and a trailing gap after
 * every item, so n items get n+1 gaps. With spacing 8 in a vertical list, item 0 gets top 8 and
 * bottom 8, and every other item gets only bottom 8.
 */
public class NewRecyclerViewListSeparator extends RecyclerView.ItemDecoration {
    public static final int ORIENTATION_VERTICAL = 1;
    public static final int ORIENTATION_HORIZONTAL = 2;

    @DimenRes
    private int dimenRes = -1;
    private float spacing = 0;
    /**
     * Any value other than the two constants leaves every offset at zero.
     */
    private int orientation = ORIENTATION_VERTICAL;
    /**
     * The list passed in is stored, not copied, and is checked with contains on every call. A null
     * list makes that call throw, the catch below swallows it, and no spacing is applied.
     */
    private ArrayList<Integer> excludedPositions;

    /**
     * @param spacing Spacing in pixels.
     */
    public NewRecyclerViewListSeparator(float spacing) {
        this.spacing = spacing;
        this.excludedPositions = new ArrayList<>();
        this.orientation = ORIENTATION_VERTICAL;
    }

    /**
     * @param spacing     Spacing in pixels.
     * @param orientation Set like this NewRecyclerViewListSeparator.ORIENTATION_HORIZONTAL / NewRecyclerViewListSeparator.ORIENTATION_VERTICAL
     */
    public NewRecyclerViewListSeparator(float spacing, int orientation) {
        this(spacing);
        this.orientation = orientation;
    }

    /**
     * To exclude list item positions that you don't want to apply given spacing.
     *
     * @param spacing           Spacing in pixels.
     * @param excludedPositions Instance of ArrayList<Integer> filled with position to be skipped.
     */
    public NewRecyclerViewListSeparator(float spacing, ArrayList<Integer> excludedPositions) {
        this(spacing);
        this.excludedPositions = excludedPositions;
    }

    /**
     * To exclude list item positions that you don't want to apply given spacing.
     *
     * @param spacing           Spacing in pixels.
     * @param excludedPositions Instance of ArrayList<Integer> filled with position to be skipped.
     * @param orientation       Set like this NewRecyclerViewListSeparator.ORIENTATION_HORIZONTAL / NewRecyclerViewListSeparator.ORIENTATION_VERTICAL
     */
    public NewRecyclerViewListSeparator(float spacing, ArrayList<Integer> excludedPositions, int orientation) {
        this(spacing, excludedPositions);
        this.orientation = orientation;
    }

    /**
     * @param dimenRes DimenRes like (R.dimen.example=int)
     */
    public NewRecyclerViewListSeparator(@DimenRes int dimenRes) {
        this.dimenRes = dimenRes;
        this.excludedPositions = new ArrayList<>();
        this.orientation = ORIENTATION_VERTICAL;
    }

    /**
     * @param dimenRes    DimenRes like (R.dimen.example=int)
     * @param orientation Set like this NewRecyclerViewListSeparator.ORIENTATION_HORIZONTAL / NewRecyclerViewListSeparator.ORIENTATION_VERTICAL
     */
    public NewRecyclerViewListSeparator(@DimenRes int dimenRes, int orientation) {
        this(dimenRes);
        this.orientation = orientation;
    }

    /**
     * To exclude list item positions that you don't want to apply given dimenRes.
     *
     * @param dimenRes          DimenRes like (R.dimen.example=int)
     * @param excludedPositions Instance of ArrayList<Integer> filled with position to be skipped.
     */
    public NewRecyclerViewListSeparator(@DimenRes int dimenRes, ArrayList<Integer> excludedPositions) {
        this(dimenRes);
        this.excludedPositions = excludedPositions;
    }

    /**
     * To exclude list item positions that you don't want to apply given dimenRes.
     *
     * @param dimenRes          DimenRes like (R.dimen.example=int)
     * @param excludedPositions Instance of ArrayList<Integer> filled with position to be skipped.
     * @param orientation       Set like this NewRecyclerViewListSeparator.ORIENTATION_HORIZONTAL / NewRecyclerViewListSeparator.ORIENTATION_VERTICAL
     */
    public NewRecyclerViewListSeparator(@DimenRes int dimenRes, ArrayList<Integer> excludedPositions, int orientation) {
        this(dimenRes, excludedPositions);
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        try {
            float designatedSpace = this.spacing;
            // The dimension is resolved to pixels on every call, and it takes precedence over
            // spacing.
            if (this.dimenRes != -1)
                designatedSpace = parent.getContext().getResources().getDimension(this.dimenRes);

            // Excluded positions get no offsets at all. If 0 is excluded, there is also no leading
            // gap.
            int itemPosition = parent.getChildLayoutPosition(view);
            if (!this.excludedPositions.contains(itemPosition)) {
                if (itemPosition == 0) {
                    // special case for first item
                    if (this.orientation == ORIENTATION_HORIZONTAL)
                        outRect.left = (int) (designatedSpace);
                    else if (this.orientation == ORIENTATION_VERTICAL)
                        outRect.top = (int) (designatedSpace);
                }

                // The (int) cast truncates, so a 12.7px dimension becomes 12.
                if (this.orientation == ORIENTATION_HORIZONTAL)
                    outRect.right = (int) (designatedSpace);
                else if (this.orientation == ORIENTATION_VERTICAL)
                    outRect.bottom = (int) (designatedSpace);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
