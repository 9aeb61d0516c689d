/*
 * Shows an about screen with two swipeable pages, an AboutUsFragment and an EulaFragment, each
 * under its own tab. onCreate sets the layout and title, turns on the back button, then findViews
 * binds the TabLayout and ViewPager and wires the pager adapter to the tabs; fillViews is an empty
 * hook called last.
 */
package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.fragments.AboutUsFragment;
import com.renvelio.pita.android.fragments.EulaFragment;
import com.renvelio.stdlib.views.adapters.CustomFragmentStatePagerAdapter;
import com.renvelio.stdlib.views.adapters.FragmentPagerItem;

import java.util.ArrayList;
import java.util.List;

public class AboutShopActivity extends BaseActivity {

    /**
     * Builds the explicit intent that callers pass to startActivity to open this screen.
     */
    public static Intent getIntent(Context mContext) {
        return new Intent(mContext, AboutShopActivity.class);
    }

    private TabLayout tabLayoutAboutShop;
    private ViewPager viewPagerAboutShop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_shop);
        setTitle(getString(R.string.activity_about_shop_title));

        enabledBackButton();
        findViews();
        fillViews();
    }

    /**
     * Attach to resource Id
     */
    private void findViews() {
        tabLayoutAboutShop = (TabLayout) findViewById(R.id.tab_layout_about_shop);
        viewPagerAboutShop = (ViewPager) findViewById(R.id.view_pager_about_shop);

        // Any exception while building the pages or the adapter is only printed, so the screen
        // still opens but without whichever setup step was not reached.
        try {
            List<FragmentPagerItem> fragmentPagerItemList = new ArrayList<>();
            // The order of adding sets the tab order: the first item becomes tab 0.
            fragmentPagerItemList.add(new FragmentPagerItem(getString(R.string.tab_about_us_title), AboutUsFragment.getFragment()));
            fragmentPagerItemList.add(new FragmentPagerItem(getString(R.string.tab_eula_title), EulaFragment.getFragment()));

            CustomFragmentStatePagerAdapter fragmentStatePagerAdapter = new CustomFragmentStatePagerAdapter(mContext, fragmentManager, fragmentPagerItemList);
            viewPagerAboutShop.setAdapter(fragmentStatePagerAdapter);
            // Must run after setAdapter, because the tabs are built from the adapter's pages and
            // their titles.
            tabLayoutAboutShop.setupWithViewPager(viewPagerAboutShop);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filling view
     */
    private void fillViews() {

    }
}
