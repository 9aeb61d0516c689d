/*
 * An ImageView that, after the normal measure pass, overrides one measured side so the view keeps
 * a width-to-height ratio read from XML attributes. The side named by measuredBased is kept as
 * measured and the other is computed from it.
 */
package com.renvelio.stdlib.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvelio.stdlib.R;

public class RatioImageView extends ImageView {

    /** Based on the measured width. */
    public static final int MEASURED_BASED_WIDTH = 0;

    /** Based on the measured height. */
    public static final int MEASURED_BASED_HEIGHT = 1;

    /**
     * Width divided by height. Zero or less leaves measurement untouched, and only the attribute
     * constructors set it, so a view built in code measures like a plain ImageView.
     */
    private float ratio = 0;
    /**
     * Which measured side is kept; a value other than the two constants leaves both sides as
     * measured.
     */
    private int measuredBased = MEASURED_BASED_WIDTH;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // If reading attributes throws, the exception is printed and ratio and measuredBased keep
        // their defaults.
        try {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RatioImageView, 0, 0);
            try {
                this.ratio = typedArray.getFloat(R.styleable.RatioImageView_ratio, 0);
                this.measuredBased = typedArray.getInteger(R.styleable.RatioImageView_measuredBased, MEASURED_BASED_WIDTH);
            } finally {
                // Recycling in finally returns the TypedArray even when a read throws.
                typedArray.recycle();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        try {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RatioImageView, defStyleAttr, 0);
            try {
                this.ratio = typedArray.getFloat(R.styleable.RatioImageView_ratio, 0);
                this.measuredBased = typedArray.getInteger(R.styleable.RatioImageView_measuredBased, MEASURED_BASED_WIDTH);
            } finally {
                typedArray.recycle();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Must run first, because the sizes below are read back with getMeasuredWidth and
        // getMeasuredHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            if (this.ratio > 0) {
                // Calculate the desired dimensions.
                int width = getMeasuredWidth();
                int height = getMeasuredHeight();
                if (this.measuredBased == RatioImageView.MEASURED_BASED_WIDTH) {
                    // Example with ratio 2: a measured width of 300 gives height ceil(0.5 × 300) =
                    // 150; ceil rounds any fraction up.
                    height = (int) Math.ceil((1f / this.ratio) * (float) width);
                } else if (this.measuredBased == RatioImageView.MEASURED_BASED_HEIGHT) {
                    // Example with ratio 2: a measured height of 120 gives width ceil(2 × 120) =
                    // 240.
                    width = (int) Math.ceil(this.ratio * (float) height);
                }

                // Set the measured dimensions.
                setMeasuredDimension(width, height);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
