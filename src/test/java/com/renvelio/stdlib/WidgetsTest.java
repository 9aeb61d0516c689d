/*
 * Covers four custom widgets. RatioImageView derives one side from the other and a ratio given
 * through XML attributes. SquareImageView copies its width into its height. CustomViewPager must
 * answer "not intercepted" when a page throws while the pager checks a drag.
 * RecyclerViewElementEditText must fill its field on every bind. Widgets are measured or driven
 * directly, with no screen, apart from the pager, which is put in the activity to get pages.
 */
package com.renvelio.stdlib;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvelio.stdlib.views.adapters.RecyclerViewElementEditText;
import com.renvelio.stdlib.views.widgets.CustomViewPager;
import com.renvelio.stdlib.views.widgets.RatioImageView;
import com.renvelio.stdlib.views.widgets.SquareImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.view.View.MeasureSpec.AT_MOST;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets a fresh activity.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void ratioImageViewKeepsRatioAndSquareImageViewStaysSquare() {
        // The two-argument constructor is the one inflation uses: height follows width.
        RatioImageView byWidth = new RatioImageView(activity, ratio("2", "0"));
        // Ratio 2 based on width: the exact width 301 halves to 150.5, which is expected as 151.
        // The AT_MOST 1000 height does not limit it.
        byWidth.measure(makeMeasureSpec(301, EXACTLY), makeMeasureSpec(1000, AT_MOST));
        assertEquals(301, byWidth.getMeasuredWidth());
        assertEquals(151, byWidth.getMeasuredHeight());

        // Based on height: the exact height 200 times ratio 1.5 gives the width 300, within the
        // AT_MOST 1000 bound.
        RatioImageView byHeight = new RatioImageView(activity, ratio("1.5", "1"), 0);
        byHeight.measure(makeMeasureSpec(1000, AT_MOST), makeMeasureSpec(200, EXACTLY));
        assertEquals(300, byHeight.getMeasuredWidth());
        assertEquals(200, byHeight.getMeasuredHeight());

        SquareImageView square = new SquareImageView(activity);
        // The height spec of 100 is exact, but the view still takes the width, 240, for its
        // height.
        square.measure(makeMeasureSpec(240, EXACTLY), makeMeasureSpec(100, EXACTLY));
        assertEquals(240, square.getMeasuredWidth());
        assertEquals(240, square.getMeasuredHeight());
    }

    @Test
    public void customViewPagerTreatsIndexErrorsWhileInterceptingAsNotIntercepted() {
        // This is a one-slot array, so the anonymous page can see a failure set later in the test.
        final RuntimeException[] pageFailure = {null};
        CustomViewPager pager = new CustomViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A page that fails like a lost pointer index when the pager asks it about a drag.
                TextView page = new TextView(container.getContext()) {
                    @Override
                    public boolean canScrollHorizontally(int direction) {
                        if (pageFailure[0] != null) throw pageFailure[0];
                        return super.canScrollHorizontally(direction);
                    }
                };
                container.addView(page);
                return page;
            }
        });
        activity.setContentView(pager);
        // Laying out the pager is what makes the adapter create its pages, so the throwing page
        // exists before the first drag.
        shadowOf(Looper.getMainLooper()).idle();

        // With no failure set, the page answers normally, so the drag is taken.
        assertTrue(drag(pager));
        pageFailure[0] = new IllegalArgumentException("pointerIndex out of range");
        // Each kind of exception set here is thrown from inside the pager's intercept check, and
        // the pager must report false rather than let it escape.
        assertFalse(drag(pager));
        pageFailure[0] = new ArrayIndexOutOfBoundsException(-1);
        assertFalse(drag(pager));
    }

    /** A horizontal drag from the middle of the pager; true if the pager takes it. */
    static boolean drag(ViewPager pager) {
        // All three events share one down time and one time base, so they read as a single gesture
        // 10 and 20 ms apart.
        long now = SystemClock.uptimeMillis();
        pager.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        // The finger moves 100 px left and 2 px down, a clearly horizontal drag. Only this move's
        // answer is returned.
        boolean intercepted = pager.onInterceptTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 100, 102, 0));
        // The cancel ends the gesture, so the next drag starts from a fresh down.
        pager.onInterceptTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_CANCEL, 100, 102, 0));
        return intercepted;
    }

    @Test
    public void editTextElementFillsItsTextOnEveryBind() {
        FrameLayout row = new FrameLayout(activity);
        EditText field = new EditText(activity);
        // The element finds its field by this id inside the row, so the id must be set before the
        // row is processed.
        field.setId(View.generateViewId());
        row.addView(field);

        new RecyclerViewElementEditText<String>(field.getId()) {
            @Override
            public String getInitText(String item) {
                return "qty " + item;
            }
        }.processView(row, "3", 0);
        assertEquals("qty 3", field.getText().toString());

        // Without getInitText the field is cleared, so a reused row shows no earlier input.
        field.setText("typed");
        new RecyclerViewElementEditText<String>(field.getId()) {
        }.processView(row, "4", 1);
        assertEquals("", field.getText().toString());
    }

    /**
     * Both attributes are given as strings, which Robolectric parses against the attribute types.
     */
    AttributeSet ratio(String ratio, String measuredBased) {
        return Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ratio, ratio)
                .addAttribute(R.attr.measuredBased, measuredBased)
                .build();
    }
}
