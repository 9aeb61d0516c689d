/*
 * Shows one order master, passed as a serializable extra, in two swipeable tabs: general order
 * info and its product list. onCreate reads the extra and, only when it is present, looks up the
 * tab layout and the view pager and then fills them; otherwise it finishes. Both tab fragments are
 * built from the same order object.
 */
package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.fragments.HistoryOrderDetailGeneralInfoFragment;
import com.renvelio.pita.android.fragments.HistoryOrderDetailProductListFragment;
import com.renvelio.pita.android.models.TOrderMaster;
import com.renvelio.pita.android.utils.H;
import com.renvelio.stdlib.views.adapters.CustomFragmentPagerAdapter;
import com.renvelio.stdlib.views.adapters.FragmentPagerItem;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderDetailActivity extends BaseActivity {
	/**
	 * Extra key shared by getIntent and onCreate; the order travels through it as a serializable
	 * extra and is read back with getSerializableExtra.
	 */
	public static final String BUNDLE_KEY_ORDER_MASTER_OBJECT = "6s57ed6rtoyhpj[kl";
	private TabLayout tabLayoutHistoryOrderDetail;
	private ViewPager viewPager;
	CustomFragmentPagerAdapter fragmentPagerAdapter;

	public static Intent getIntent(Context mContext, TOrderMaster tOrderMaster){
		Intent intent = new Intent(mContext, HistoryOrderDetailActivity.class);
		intent.putExtra(BUNDLE_KEY_ORDER_MASTER_OBJECT, tOrderMaster);
		return intent;
	}

	TOrderMaster tOrderMaster = null;

	@Override
	protected void onCreate(@Nullable Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_history_order_detail);
		setTitle(getString(R.string.activity_history_order_detail_title));
		enabledBackButton();

		Intent intent = getIntent();
		if(intent != null){
			tOrderMaster = (TOrderMaster) intent.getSerializableExtra(BUNDLE_KEY_ORDER_MASTER_OBJECT);
			if(tOrderMaster != null){
				// findViews must come before fillViews, which uses viewPager and
				// tabLayoutHistoryOrderDetail.
				findViews();
				fillViews();
			}
			else{
				H.toast(mContext, R.string.toast_message_missing_parameter);
				finish();
			}
		}
		else{
			H.toast(mContext, R.string.toast_message_missing_parameter);
			finish();
		}
	}

	private void fillViews() {
		try{
			List<FragmentPagerItem> fragmentPagerItemList = new ArrayList<>();
			// Tabs follow the list order: order details first, product list second.
			fragmentPagerItemList.add(new FragmentPagerItem(getString(R.string.tab_title_history_order_detail_order_detail), HistoryOrderDetailGeneralInfoFragment.getFragment(tOrderMaster)));
			fragmentPagerItemList.add(new FragmentPagerItem(getString(R.string.tab_title_history_order_detail_product_list), HistoryOrderDetailProductListFragment.getFragment(tOrderMaster)));

			fragmentPagerAdapter = new CustomFragmentPagerAdapter(mContext, fragmentManager, fragmentPagerItemList);
			viewPager.setAdapter(fragmentPagerAdapter);
			// Linked after the pager has its adapter, so the tab layout builds its tabs from the
			// adapter's pages.
			tabLayoutHistoryOrderDetail.setupWithViewPager(viewPager);
		}
		catch (Exception e){
			e.printStackTrace();
		}

	}

	private void findViews() {
		tabLayoutHistoryOrderDetail = (TabLayout) findViewById(R.id.tab_layout_history_order_detail);
		viewPager = (ViewPager) findViewById(R.id.view_pager);
	}
}
