package com.renvelio.stdlib.views.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that treats the listed exceptions during touch interception as "not intercepted".
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Index errors thrown while intercepting touch events are swallowed
    // and the event is treated as not intercepted.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Stays false when either exception is caught, so the event is left to the child views.
        boolean result = false;
        try {
            result = super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException e) {

        } catch (ArrayIndexOutOfBoundsException e) {

        }
        return result;
    }

}
