package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.renvelio.pita.android.R;
import com.renvelio.pita.android.models.TCategory;
import com.renvelio.pita.android.models.TProduct;
import com.renvelio.pita.android.network.CustomCallback;
import com.renvelio.pita.android.utils.Config;
import com.renvelio.pita.android.utils.H;

/**
 * The grosir (SELLING_TYPE_GROSIR) products by category; the list screen itself lives in
 * BaseProductListWithCategoryActivity.
 */
public class ProductListGrosirActivity extends BaseProductListWithCategoryActivity {

    public static Intent getIntent(Context mContext) {
        return new Intent(mContext, ProductListGrosirActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.home_menu_item_grosir_title);
    }

    @Override
    protected void getProductListFromServer(int category_id, String keyword, boolean isNewFetch) {
        if (category_id == TCategory.ID_ALL) {
            H.getService(mContext).getProductList(TProduct.SELLING_TYPE_GROSIR, Config.PRODUCT_COUNT_PER_PAGE, offset, keyword, new CustomCallback<>(mContext, getProductListCallback(), isNewFetch));
        } else {
            H.getService(mContext).getProductList(TProduct.SELLING_TYPE_GROSIR, category_id, Config.PRODUCT_COUNT_PER_PAGE, offset, keyword, new CustomCallback<>(mContext, getProductListCallback(), isNewFetch));
        }
    }
}
