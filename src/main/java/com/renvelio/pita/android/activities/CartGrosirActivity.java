/*
 * Narrows the inherited cart screen to SELLING_TYPE_GROSIR items: the cart rows come from the
 * local TCart table filtered by selling type, and the shipping choices from the GROSIR list in
 * CustomConfig.
 */
package com.renvelio.pita.android.activities;

import android.content.Context;
import android.content.Intent;

import com.renvelio.pita.android.models.TCart;
import com.renvelio.pita.android.models.TProduct;
import com.renvelio.pita.android.utils.CustomConfig;
import com.renvelio.stdlib.views.adapters.BaseSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CartGrosirActivity extends CartActivity {

    /**
     * Get Intent object to this Activity
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, CartGrosirActivity.class);
    }

    @Override
    protected List<TCart> getCartList() {
        try {
            // Rows with any other sellingType are left out of this screen.
            return dbHelper.getIDao(TCart.class).queryBuilder().where().eq("sellingType", TProduct.SELLING_TYPE_GROSIR).query();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed query yields an empty list rather than null.
            return new ArrayList<>();
        }
    }

    @Override
    protected List<BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String>> getShippingMethod() {
        List<BaseSpinnerAdapter.BaseSpinnerKeyValueClass<Integer, String>> spinnerShippingMethodDataset = new ArrayList<>();
        // Copied into a new ArrayList that belongs to the caller.
        spinnerShippingMethodDataset.addAll(CustomConfig.getGrosirShippingMethod(mContext));
        return spinnerShippingMethodDataset;
    }
}
