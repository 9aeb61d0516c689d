/*
 * The same list-backed pager as the FragmentPagerAdapter variant, built on
 * FragmentStatePagerAdapter instead. Titles and fragments are read by position from a copy of the
 * given items.
 */
package com.renvelio.stdlib.views.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public Context mContext;
    public FragmentManager fragmentManager;

    public List<FragmentPagerItem> fragmentPagerItemList = new ArrayList<FragmentPagerItem>();

    public CustomFragmentStatePagerAdapter(Context context, FragmentManager fm, List<FragmentPagerItem> items) {
        super(fm);

        mContext = context;
        fragmentManager = fm;

        // Items are copied, so later changes to items are not seen. A null list throws.
        fragmentPagerItemList.addAll(items);
    }

    @Override
    public int getCount() {
        // The count is fixed by the copy taken in the constructor.
        return fragmentPagerItemList.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment resultFragment = null;
        try {
            // FragmentStatePagerAdapter drops fragments that move out of range and asks again when
            // they come back. This returns the same stored instance each time, and an out-of-range
            // position yields null.
            resultFragment = fragmentPagerItemList.get(position).fragment;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The empty string is kept only when the lookup throws. A null title is passed through as
        // null.
        String resultTitle = "";

        try {
            resultTitle = fragmentPagerItemList.get(position).title;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultTitle;
    }
}
