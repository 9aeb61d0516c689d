// Stand-in for the CarouselView library, which is not served: only the members this app calls.
package com.synnapps.carouselview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A swipeable row of pages. setPageCount asks the view listener for every page's view and puts
 * them in a ViewPager, replacing any pages shown before.
 */
public class CarouselView extends FrameLayout {

    private final ViewPager viewPager;
    private ViewListener viewListener;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Read by the next setPageCount, so set it first. */
    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public void setPageCount(int pageCount) {
        if (pageCount > 0 && viewListener == null) {
            throw new IllegalStateException("Set a ViewListener before setPageCount");
        }
        List<View> pages = new ArrayList<>();
        for (int position = 0; position < pageCount; position++) {
            pages.add(viewListener.setViewForPosition(position));
        }
        viewPager.setAdapter(new PageAdapter(pages));
    }

    private static class PageAdapter extends PagerAdapter {

        private final List<View> pages;

        PageAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = pages.get(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
