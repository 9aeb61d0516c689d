/*
 * Gives fragments an Activity-like setup: onCreate caches the host activity, a DatabaseHelper from
 * Helper and the fragment manager, and restores Icepick state, which onSaveInstanceState later
 * saves. A subclass calls setContentView to inflate rootView, which onCreateView hands back to the
 * framework and findViewById searches. setOptionMenu records a menu resource and turns on the
 * options menu so onCreateOptionsMenu inflates it. setContentView needs mContext, so it belongs
 * after super.onCreate and before onCreateView.
 */
package com.renvelio.stdlib.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.MenuRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvelio.stdlib.utils.DatabaseHelper;
import com.renvelio.stdlib.utils.Helper;

import icepick.Icepick;

public class BaseFragment extends Fragment {

    /**
     * Stays null until setContentView runs; onCreateView returns it unchanged, so a null here
     * gives the fragment no view.
     */
    public View rootView = null;
    public Activity mContext;
    public DatabaseHelper dbHelper;
    public FragmentManager fragmentManager;

    /**
     * -1 means no menu has been set, and onCreateOptionsMenu inflates nothing in that case.
     */
    @MenuRes
    protected int menuResId = -1;

    /**
     * Searches only rootView; when rootView is null the exception is caught and logged and null is
     * returned, and null also comes back when the id is not in the layout.
     */
    public View findViewById(@IdRes int resId) {
        View view = null;
        try {
            view = rootView.findViewById(resId);
        } catch (Exception ex) {
            ex.printStackTrace();
            Helper.log(mContext, "View Not Found!");
        }
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, so setContentView and the log call in findViewById depend on onCreate having
        // run first.
        mContext = getActivity();
        dbHelper = Helper.getHelper(mContext);

        fragmentManager = getFragmentManager();

        try {
            // savedInstanceState is null on a first creation; any exception from the restore is
            // printed and ignored.
            Icepick.restoreInstanceState(this, savedInstanceState);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu,MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        try {
            if (menuResId != -1) {
                inflater.inflate(menuResId, menu);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view built by the superclass is discarded; the result is whatever setContentView put
        // in rootView.
        super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            Icepick.saveInstanceState(this, outState);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setContentView(@LayoutRes int resId) {
        try {
            // Inflated with no parent, so the layout's root layout_ attributes have no container
            // to apply to; a failed inflate leaves rootView as it was.
            rootView = LayoutInflater.from(mContext).inflate(resId, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setOptionMenu(@MenuRes int resId) {
        menuResId = resId;

        try {
            // Without this flag the framework never calls onCreateOptionsMenu, so menuResId would
            // have no effect.
            setHasOptionsMenu(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
