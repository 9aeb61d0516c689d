/*
 * A pager adapter that shows photos full screen. Each page inflates layout_fullscreen_image, binds
 * the photo's URL into its ImageView with the placeholder through Helper.bindImage, and adds
 * itself to the pager; destroyItem removes it again. The page object returned to the pager is the
 * inflated view itself, which isViewFromObject checks by identity.
 */
package com.renvelio.stdlib.views.adapters;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.renvelio.stdlib.R;
import com.renvelio.stdlib.activities.FullScreenGalleryActivity;
import com.renvelio.stdlib.utils.Helper;

import java.util.ArrayList;

public class FullScreenImageAdapter extends PagerAdapter {

    private Activity activity;
    /**
     * The list is held by reference, so getCount follows any change the caller makes to it.
     */
    private ArrayList<FullScreenGalleryActivity.PhotoItem> photos;
    @DrawableRes
    private int placeholderRes;

    public FullScreenImageAdapter(Activity activity, ArrayList<FullScreenGalleryActivity.PhotoItem> photos, @DrawableRes int placeholderRes) {
        this.activity = activity;
        this.photos = photos;
        this.placeholderRes = placeholderRes;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);

    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(activity);

        // The layout is inflated without attaching, because a PagerAdapter must add the page to
        // the container itself, as the addView below does.
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container, false);

        ImageView ivDisplay = (ImageView) viewLayout.findViewById(R.id.iv_display);

        try {
            // If binding fails the page is still added, only without its image.
            Helper.bindImage(ivDisplay, photos.get(position).photoUrl, placeholderRes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This is a reference comparison, and the cast fails unless the page object is a
        // RelativeLayout.
        return view == ((RelativeLayout) object);
    }
}
