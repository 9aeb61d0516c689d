// Stand-in for the android-spinnerwheel library (antistatic.spinnerwheel), which is not served: only the members this app calls.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

/**
 * A vertical wheel: the current item's text sits in the middle, in bold and dark, with its
 * neighbours above and below in grey. Dragging moves through the items one row at a time, a
 * fling moves as far as the finger would have gone in a quarter second, and a tap selects the
 * item tapped.
 */
public class WheelVerticalView extends AbstractWheel {

    private static final int CURRENT_COLOR = 0xff212121;
    private static final int OTHER_COLOR = 0xff9e9e9e;
    private static final float FLING_SECONDS = 0.25f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestureDetector;
    /** How far the current item is dragged off the middle, in pixels. */
    private float dragOffset = 0;

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                drag(-distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                dragOffset = 0;
                setCurrentItem(getCurrentItem() - Math.round(velocityY * FLING_SECONDS / rowHeight()));
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                setCurrentItem(getCurrentItem() + Math.round((e.getY() - getHeight() / 2f) / rowHeight()));
                return true;
            }
        });
    }

    private float rowHeight() {
        return Math.max(1f, getHeight() / (float) getVisibleItems());
    }

    /** A drag past half a row moves the current item by one; the ends hold. */
    private void drag(float dy) {
        float row = rowHeight();
        dragOffset += dy;
        while (dragOffset > row / 2 && getCurrentItem() > 0) {
            dragOffset -= row;
            setCurrentItem(getCurrentItem() - 1);
        }
        while (dragOffset < -row / 2 && getCurrentItem() < getItemsCount() - 1) {
            dragOffset += row;
            setCurrentItem(getCurrentItem() + 1);
        }
        dragOffset = Math.max(-row / 2, Math.min(row / 2, dragOffset));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            // Keeps a scrolling parent (the product's list) from taking the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragOffset = 0;
            invalidate();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        WheelViewAdapter adapter = getViewAdapter();
        float textWidth = 0;
        if (adapter != null) {
            paint.setTextSize(adapter.getTextSize());
            for (int i = 0; i < adapter.getItemsCount(); i++) {
                CharSequence text = adapter.getItemText(i);
                textWidth = Math.max(textWidth, paint.measureText(text, 0, text.length()));
            }
        }
        int width = (int) Math.ceil(textWidth + paint.getTextSize());
        int height = (int) Math.ceil(paint.getTextSize() * 2 * getVisibleItems());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        WheelViewAdapter adapter = getViewAdapter();
        if (adapter == null) {
            return;
        }
        paint.setTextSize(adapter.getTextSize());
        float row = rowHeight();
        float middle = getHeight() / 2f + dragOffset;
        float textCentre = (paint.descent() + paint.ascent()) / 2;
        int current = getCurrentItem();
        int reach = getVisibleItems() / 2 + 1;
        for (int i = Math.max(0, current - reach); i <= Math.min(adapter.getItemsCount() - 1, current + reach); i++) {
            CharSequence text = adapter.getItemText(i);
            paint.setColor(i == current ? CURRENT_COLOR : OTHER_COLOR);
            paint.setFakeBoldText(i == current);
            canvas.drawText(text, 0, text.length(), getWidth() / 2f, middle + (i - current) * row - textCentre, paint);
        }
    }
}
