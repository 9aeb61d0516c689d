package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.network.CustomCallback;
import com.renvelio.pita.android.utils.H;

/**
 * The best-selling products, shown in the same rows as the new products.
 */
public class ProductListBestActivity extends ProductListNewActivity {

    public static Intent getIntent(Context mContext) {
        return new Intent(mContext, ProductListBestActivity.class);
    }

    @Override
    protected void getFromServer() {
        H.getService(mContext).getProductListBest("", new CustomCallback(mContext, this, true));
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.activity_product_list_best_title);
    }
}
