/*
 * Holds the title and fragment of one pager page, read by position in both custom pager adapters.
 */
package com.renvelio.stdlib.views.adapters;

import android.support.v4.app.Fragment;

import java.io.Serializable;

public class FragmentPagerItem implements Serializable {
    public String title;
    public Fragment fragment;

    public FragmentPagerItem(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }
}
