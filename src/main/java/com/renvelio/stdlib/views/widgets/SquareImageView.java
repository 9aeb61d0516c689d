/*
 * An ImageView that keeps the width from the normal measure pass and forces its height to that
 * same value, so it is square.
 */
package com.renvelio.stdlib.views.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The height super measured is discarded.
        int dimension = getMeasuredWidth();

        // Set the measured dimensions.
        setMeasuredDimension(dimension, dimension);
    }

}
